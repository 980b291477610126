package com.fensanix.features.login.ui.viewmodel

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fensanix.api.ApiResponse
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.terms.api.TermsVersion
import com.fensanix.features.terms.api.helpers.TermsRepository
import com.fensanix.framework.di.ViewModelAssistedFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch

class LoginRegisterViewModel(
    private val userRepository: UserRepository,
    private val termsRepository: TermsRepository,
    private val savedState: SavedStateHandle
) : ViewModel() {

    private var user: UserRepository.User? = null

    /**
     * Null until the first login or registration attempt.
     */
    private val _state: MutableLiveData<LoginState?> = MutableLiveData(null)

    val state: LiveData<LoginState?> = _state

    @Singleton
    class Factory @Inject constructor(
        private val userRepository: UserRepository,
        private val termsRepository: TermsRepository
    ) :
        ViewModelAssistedFactory<LoginRegisterViewModel> {
        /**
         * Builds a new view model around the SavedStateHandle it is given.
         */
        override fun create(handle: SavedStateHandle) =
            LoginRegisterViewModel(userRepository, termsRepository, handle)
    }

    fun performLogin(username: String, password: String) {
        // Validation runs before launching, so a failure sets ValidationError at once and Loading
        // is never posted.
        if (!validateUsername(username)) {
            //error has been sent to the state
            return
        }

        if (!validatePassword(password)) {
            //error has been sent to the state
            return
        }

        viewModelScope.launch {
            _state.value = LoginState.Loading
            val response = userRepository.login(username, password)

            when (response) {
                is ApiResponse.Success -> {
                    // Kept for saveLogin, which may be called after this coroutine ends.
                    user = response.data
                    val accessToken = response.data.accessToken
                    // The token is stored first, so the terms check and the acceptance it sends
                    // are made as this user. A false result leaves the state as TermsRequired or
                    // LoginError and drops the stored token, while the user stays held so
                    // saveLogin can run later.
                    userRepository.saveLogin(response.data)
                    if (checkUserTerms(accessToken)) {
                        saveLogin()
                    } else {
                        userRepository.logout()
                    }
                }
                is ApiResponse.Error -> _state.value = LoginState.LoginError(response)
            }
        }
    }

    fun performRegistration(username: String, password: String, confirmPassword: String) {
        if (!validateUsername(username)) {
            //error has been sent to the state
            return
        }

        if (!validatePassword(password, confirmPassword)) {
            //error has been sent to the state
            return
        }

        viewModelScope.launch {
            _state.value = LoginState.Loading
            val response = userRepository.register(username, password, confirmPassword)
            when (response) {
                is ApiResponse.Success -> _state.value =
                    LoginState.Registered(username, password)
                is ApiResponse.Error ->
                    _state.value = LoginState.RegistrationError(response)
            }
        }
    }

    suspend fun checkUserTerms(accessToken: String): Boolean {
        _state.value = LoginState.Loading

        // Asked as this user, so the answer carries the accept link while the server lacks the
        // acceptance; the anonymous answer cached at the terms gate has none.
        val response = termsRepository.getTerms("/policies/terms-and-conditions/current?access_token=$accessToken")

        when (response) {
            is ApiResponse.Error -> _state.value = LoginState.LoginError(response)
            is ApiResponse.Success -> {

                if (response.data.links.acceptLink?.href?.isNotEmpty() == true) {
                    termsRepository.record(response.data.version, response.data.links.acceptLink)
                    return true
                }

                // A version that differs from the last accepted one stops the login here without
                // recording anything.
                if (response.data.version != termsRepository.lastAccepted()) {
                    _state.value = LoginState.TermsRequired(response.data)
                    return false
                }

                termsRepository.record(
                    response.data.version,
                    response.data.links.acceptLink
                )
                return true
            }
        }
        // Reached only from the Error branch.
        return false
    }

    fun saveLogin() {
        // Does nothing, leaving the state unchanged, until a login has succeeded.
        user?.let {
            userRepository.saveLogin(it)
            _state.value = LoginState.LoggedIn(user = it)
        }
    }

    /**
     * Validates the username and sends errors to the state if any
     * @return true if correct
     * */
    private fun validateUsername(input: String?): Boolean {
        return when {
            input.isNullOrEmpty() -> {
                _state.value = LoginState.ValidationError(ErrorType.EMPTY_USERNAME)
                false
            }
            // The username must be an email address as matched by the platform pattern.
            !Patterns.EMAIL_ADDRESS.matcher(input).matches() -> {
                _state.value = LoginState.ValidationError(ErrorType.INVALID_USERNAME)
                false
            }
            else -> true
        }
    }

    /**
     * Validates the password and sends errors to the state if any
     * @return true if correct
     * */
    private fun validatePassword(input: String?, check: String? = null): Boolean {
        return when {
            input.isNullOrEmpty() -> {
                _state.value = LoginState.ValidationError(ErrorType.EMPTY_PASSWORD)
                false
            }
            // With the minimum at 8, a 7-character password fails and an 8-character one passes;
            // this also applies at login.
            input.length < REGISTER_MINIMUM_PASSWORD_LENGTH -> {
                _state.value = LoginState.ValidationError(ErrorType.SHORT_PASSWORD)
                false
            }
            // The recursive call checks the confirmation on its own and sets its own
            // EMPTY_PASSWORD or SHORT_PASSWORD error, so this branch only returns false.
            check != null && !validatePassword(check) -> false
            // Reached only when both passwords are non-empty and long enough, so a mismatch is
            // reported only after both pass length checks.
            check != null && input != check -> {
                _state.value = LoginState.ValidationError(ErrorType.MISMATCH_PASSWORDS)
                false
            }
            else -> true
        }
    }

    enum class ErrorType {
        INVALID_USERNAME, EMPTY_USERNAME, EMPTY_PASSWORD, MISMATCH_PASSWORDS, SHORT_PASSWORD
    }

    @Suppress("ConstructorParameterNaming")
    companion object {
        const val REGISTER_MINIMUM_PASSWORD_LENGTH = 8
    }

    sealed class LoginState {
        object Loading : LoginState()
        data class LoggedIn(val user: UserRepository.User) : LoginState()
        data class Registered(val username: String, val password: String) : LoginState()
        data class ValidationError(val error: ErrorType) : LoginState()
        data class LoginError(val error: ApiResponse.Error) : LoginState()
        data class RegistrationError(val error: ApiResponse.Error) : LoginState()
        data class TermsRequired(val termsVersion: TermsVersion) : LoginState()
    }
}
