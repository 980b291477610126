/*
 * Holds the signed-in user in memory as a StateFlow, seeded once at construction from
 * OAuthTokenPreference when that reports a login. login only calls the API and checks the
 * response; it neither stores nor publishes the user. Callers must pass the returned User to
 * saveLogin to persist it and emit it to collectors. logout clears the stored values and emits
 * null. Password reset and registration pass straight through to the API service with the client
 * id and secret from UserConstants.
 */
package com.fensanix.api.repository

import com.fensanix.api.ApiResponse
import com.fensanix.api.model.SuccessResponse
import com.fensanix.api.preference.OAuthTokenPreference
import com.fensanix.features.login.api.helper.LoginApiService
import com.fensanix.user.di.UserConstants
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

@Singleton
class UserRepository @Inject constructor(
    private val preferences: OAuthTokenPreference,
    private val apiService: LoginApiService
) {
    /**
     * username holds the name given to login and is stored under the preference's email key.
     */
    data class User(val accessToken: String, val refreshToken: String, val username: String, val userId: String)

    private val _user = MutableStateFlow<User?>(null)
    val user: Flow<User?>
        get() = _user

    val lastUser: User?
        get() = _user.value

    /**
     * Reads only the in-memory value, so it changes through saveLogin and logout, not through
     * direct edits to the preferences.
     */
    val isLoggedIn: Boolean
    get() = _user.value != null

    val token: String?
        get() = _user.value?.accessToken

    /**
     * If the stored access token or user id is blank, _user stays null even when the other fields
     * are stored.
     */
    init {
        if(preferences.isLoggedIn()){
            _user.value = User(
                accessToken = preferences.accessToken,
                refreshToken = preferences.refreshToken,
                username = preferences.userEmail,
                userId = preferences.userId
            )
        }
    }

    suspend fun login(username: String, password: String): ApiResponse<User> {
        val clientId = UserConstants.clientId
        val clientSecret = UserConstants.clientSecret
        val response = apiService.postLoginRequest("password", clientId, clientSecret, username, password)
        return when(response) {
            is ApiResponse.Success -> {
                // Checks access token, then refresh token, then user id; the first null one sets
                // the ClientError message. The return inside the elvis exits login itself. Error
                // responses are passed through unchanged.
                if(response.data.accessToken != null) {
                    if(response.data.refreshToken != null) {
                        ApiResponse.Success(
                            User(
                                response.data.accessToken!!,
                                response.data.refreshToken!!,
                                username,
                                response.data.userId ?: return ApiResponse.ClientError("User id was null")
                            )
                        )
                    }else{
                        ApiResponse.ClientError("Refresh token was null")
                    }
                } else{
                    ApiResponse.ClientError("Access token was null")
                }
            }
            is ApiResponse.Error -> response
        }
    }

    suspend fun requestPasswordReset(username: String): ApiResponse<SuccessResponse> {
        return apiService.postRecoverPasswordRequest(
            UserConstants.clientId,
            UserConstants.clientSecret,
            username
        )
    }

    /**
     * Saving a user with a blank access token or user id still emits it here, but a new repository
     * would not restore it, because isLoggedIn requires both to be non-blank.
     */
    fun saveLogin(user: User){
        preferences.accessToken = user.accessToken
        preferences.refreshToken = user.refreshToken
        preferences.userEmail = user.username
        preferences.userId = user.userId

        _user.value = user
    }

    /**
     * Clears the stored values before emitting null, so collectors reacting to the logout find no
     * saved tokens left.
     */
    fun logout(){
        preferences.clear()
        _user.value = null
    }

    suspend fun register(username: String, password: String, confirmPassword: String): ApiResponse<SuccessResponse> {
        return apiService.postRegisterRequest(
            UserConstants.clientId,
            UserConstants.clientSecret,
            username,
            password,
            confirmPassword
            )
    }
}
