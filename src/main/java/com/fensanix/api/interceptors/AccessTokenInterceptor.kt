/*
 * Attaches the stored user token to outgoing Retrofit calls whose service method carries an auth
 * annotation, and answers calls that demand a token locally when none is stored. Each request is
 * checked through its Invocation tag, and the token is read fresh from the user repository on
 * every call. The request then either proceeds with an access_token query parameter, proceeds
 * unchanged, or gets a local 401 that never reaches the network.
 */
package com.fensanix.api.interceptors

import android.content.Context
import com.fensanix.user.di.userComponent
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Invocation
import java.io.IOException

/**
 * Interceptor that adds the user's access token as a query parameter
 * to requests annotated with [RequiresAuth] or [OptionalAuth]
 */
internal class AccessTokenInterceptor(
    context: Context
) : Interceptor {

    private val appContext = context.applicationContext

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        // Retrofit tags each request it builds with an Invocation; requests made outside Retrofit
        // have no tag and fall through to the plain proceed at the end.
        val invocation = request.tag(Invocation::class.java)

        if (invocation != null) {
            val requiresAuth = invocation.method().getAnnotation(RequiresAuth::class.java)
            val optionalAuth = invocation.method().getAnnotation(OptionalAuth::class.java)

            if (requiresAuth != null || optionalAuth != null) {
                // A missing token becomes an empty string, so the blank checks below cover both
                // null and whitespace.
                val token = appContext.userComponent().userRepository().token ?: ""

                // Optional auth always proceeds here, with or without a token. For example, a
                // method carrying both annotations with a blank token goes out without
                // access_token rather than getting the local 401.
                if ((requiresAuth != null && token.isNotBlank()) || optionalAuth != null) {
                    // Add token to URI query parameters
                    val uri = request.url()
                        .newBuilder()
                        .apply {
                            if (token.isNotBlank()) {
                                // Replaces any access_token value already in the URL instead of
                                // adding a second one.
                                setQueryParameter("access_token", token)
                            }
                        }
                        .build()

                    val updatedRequest = request.newBuilder().url(uri).build()

                    return chain.proceed(updatedRequest)
                }

                if (requiresAuth != null && token.isBlank()) {
                    // Built without calling chain.proceed, so nothing is sent and the caller sees
                    // code 401 with an empty JSON object as body.
                    return Response.Builder()
                        .protocol(Protocol.HTTP_1_1)
                        .request(request)
                        .code(401) // not authorised
                        .body(
                            ResponseBody.create(
                                MediaType.parse("application/json"),
                                "{}".toByteArray()
                            )
                        )
                        .addHeader("content-type", "application/json")
                        .message("{}")
                        .build()
                }
            }
        }

        return chain.proceed(request)
    }

}
