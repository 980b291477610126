/*
 * Passes every request through unchanged and inspects the response afterwards, treating a 401 as a
 * lost session. When the failing path is not an OAuth endpoint, it updates widgets through
 * PuffinWidgetUtils, tears down each UI module held by the framework component, and records a
 * logout prompt in preferences. It then restarts the launch activity in a fresh task. The response
 * is returned as received, so callers still see the 401.
 */
package com.fensanix.api.interceptors

import android.content.Context
import android.content.Intent
import com.fensanix.api.model.ErrorResponse
import com.fensanix.framework.frameworkComponent
import com.fensanix.framework.api.preference.BaseFrameworkPreferences
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.puffin.ui.widget.PuffinWidgetUtils
import com.squareup.moshi.Moshi
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Interceptor watching for unauthorised responses. A 401 outside the OAuth endpoints
 * tears down the UI modules and sends the user back to the launch activity.
 */
internal class OAuthInterceptor(
    context: Context
) : Interceptor {

    private val appContext = context.applicationContext

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val response = chain.proceed(request)

        // Called only for its side effects; the response handed back is the one proceed returned.
        checkInvalidToken(response)

        return response
    }

    /**
     * Determine if authorization has failed
     */
    private fun checkInvalidToken(response: Response): Response {
        if (response.code() == 401) {
            val requestPath = response.request().url().encodedPath()
            // A plain substring test, so any path containing /oauth2/ at any position is exempt
            // from the reset.
            val isOauthCall = requestPath.contains("/oauth2/")

            if (!isOauthCall) {
                // Reset state and restart from the launch activity
                PuffinWidgetUtils.updateWidgets(appContext)
                val userComponent = appContext.frameworkComponent()

                userComponent.uiModules().forEach {
                    it.tearDown()
                }

                BaseFrameworkPreferences(appContext).addLogoutPrompt()
                @Suppress("DEPRECATION")
                val launchActivity = FrameworkConstants.launchActivity
                val mockIntent = Intent(appContext, launchActivity)
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK drops the existing back stack so the user cannot return to torn-down
                // screens.
                mockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(mockIntent)
            }
        }

        return response
    }

    private fun getError(response: Response): String? {
        return try {
            // Reading the body as a string consumes it; a missing body, unparsable JSON or any
            // thrown exception yields null.
            response.body()?.string()?.let {
                val errorAdapter = Moshi.Builder().build().adapter(ErrorResponse::class.java)
                errorAdapter.fromJson(it)?.detail
            }
        } catch (e: Exception) {
            null
        }
    }

}
