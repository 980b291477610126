/*
 * A Retrofit interface of three suspend calls, each a form-encoded POST whose form keys are given
 * by @Field. The client id and secret may be null, and Retrofit leaves a null field out of the
 * form. Each call returns an ApiResponse wrapping its typed body.
 */
package com.fensanix.features.login.api.helper

import com.fensanix.api.ApiResponse
import com.fensanix.api.LoginApiResponse
import com.fensanix.api.model.SuccessResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The OAuth2 user endpoints. They sit under /oauth2/, so OAuthInterceptor does not log the user out
 * on their 401s.
 */
interface LoginApiService {

    /**
     * Sends grantType exactly as passed, along with the username and password, and reads the body
     * as LoginApiResponse.
     */
    @FormUrlEncoded
    @POST("/oauth2/token")
    suspend fun postLoginRequest(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String?,
        @Field("client_secret") clientSecret: String?,
        @Field("username") username: String,
        @Field("password") password: String
    ): ApiResponse<LoginApiResponse>

    /**
     * Only the username is sent with the client credentials; the body is a SuccessResponse.
     */
    @FormUrlEncoded
    @POST("/oauth2/recover")
    suspend fun postRecoverPasswordRequest(
        @Field("client_id") clientId: String?,
        @Field("client_secret") clientSecret: String?,
        @Field("username") username: String
    ): ApiResponse<SuccessResponse>

    /**
     * Both the password and its confirmation are sent as passed; nothing in this interface
     * compares them.
     */
    @FormUrlEncoded
    @POST("/oauth2/register")
    suspend fun postRegisterRequest(
        @Field("client_id") clientId: String?,
        @Field("client_secret") clientSecret: String?,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("confirm_password") confirmPassword: String
    ): ApiResponse<SuccessResponse>
}
