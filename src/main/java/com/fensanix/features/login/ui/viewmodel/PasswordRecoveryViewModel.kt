/*
 * Drives a password recovery screen: performRecovery checks that the username is an email address,
 * then requests a reset from the repository inside the view model's coroutine scope. Each outcome
 * is published through the single state LiveData; username separately mirrors the repository's
 * user flow. The Factory supplies the repository and saved state handle at creation.
 */
package com.fensanix.features.login.ui.viewmodel

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.fensanix.api.ApiResponse
import com.fensanix.api.repository.UserRepository
import com.fensanix.framework.di.ViewModelAssistedFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch

class PasswordRecoveryViewModel(
    private val userRepository: UserRepository,
    private val savedState: SavedStateHandle
) : ViewModel() {

    /**
     * Starts as null, so observers see no state until the first recovery attempt.
     */
    private val _state: MutableLiveData<RecoveryState?> = MutableLiveData(null)
    val state: LiveData<RecoveryState?> = _state
    val username = userRepository.user.asLiveData()

    /**
     * One injected factory builds each instance, pairing the shared repository with the screen's
     * SavedStateHandle.
     */
    @Singleton
    class Factory @Inject constructor(
        private val userRepository: UserRepository
    ) : ViewModelAssistedFactory<PasswordRecoveryViewModel> {
        override fun create(handle: SavedStateHandle): PasswordRecoveryViewModel {
            return PasswordRecoveryViewModel(userRepository, handle)
        }
    }

    sealed class RecoveryState {
        object Loading : RecoveryState()
        object RequestSuccess : RecoveryState()
        data class RequestError(val error: ApiResponse.Error) : RecoveryState()
        object NetworkError : RecoveryState()
        data class ValidationError(val error: ErrorType) : RecoveryState()
    }

    enum class ErrorType {
        INVALID_USERNAME,
        EMPTY_USERNAME
    }

    fun performRecovery(username: String) {
        if (!validateUsername(username)) {
            return
        }

        viewModelScope.launch {
            // Loading is posted before the request suspends, then replaced by RequestSuccess, or
            // by RequestError carrying the failed response.
            _state.value = RecoveryState.Loading
            val response = userRepository.requestPasswordReset(username)
            when (response) {
                is ApiResponse.Success -> _state.value = RecoveryState.RequestSuccess
                is ApiResponse.Error -> _state.value = RecoveryState.RequestError(response)
            }
        }
    }

    /**
     * On failure this sets a ValidationError state and returns false, so the caller just stops;
     * emptiness is checked before the email pattern, e.g. "" gives EMPTY_USERNAME and "bob" gives
     * INVALID_USERNAME.
     */
    private fun validateUsername(username: String): Boolean {
        when {
            username.isEmpty() -> {
                _state.value = RecoveryState.ValidationError(ErrorType.EMPTY_USERNAME)
                return false
            }
            !Patterns.EMAIL_ADDRESS.matcher(username).matches() -> {
                _state.value = RecoveryState.ValidationError(ErrorType.INVALID_USERNAME)
                return false
            }
            else -> return true
        }
    }

}
