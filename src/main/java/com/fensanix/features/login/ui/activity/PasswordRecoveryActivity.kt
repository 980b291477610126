/*
 * Screen where the user types a username and asks for a password reset email. The username field
 * is filled from the launch arguments if they carry one, and otherwise once from the view model's
 * stored user. Tapping the button, or the keyboard's done action, sends the field text to the view
 * model's performRecovery. The activity then draws each recovery state the view model emits. Each
 * state first clears the keyboard, the field error and the progress dialog, so every branch only
 * adds what it needs.
 */
package com.fensanix.features.login.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.fensanix.api.ApiResponse
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.login.ui.viewmodel.PasswordRecoveryViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.hideKeyboard
import com.fensanix.framework.util.selectEnd
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.showKeyboard
import com.fensanix.framework.util.showSnackbar
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.framework.view.PassengerEditText
import com.fensanix.user.R
import com.fensanix.user.di.userComponent
import com.fensanix.user.util.UserTracker
import javax.inject.Inject

/**
 * Lets the user request a password reset email for their username.
 */
class PasswordRecoveryActivity : BaseActivity() {
    /**
     * Must be set by injector before viewModel is first read, because the viewModels factory
     * lambda reads this field only on first access.
     */
    @Inject internal lateinit var viewModelFactory: PasswordRecoveryViewModel.Factory
    private val viewModel: PasswordRecoveryViewModel by viewModels { StateViewModelFactory(viewModelFactory, this) }
    override fun bindView(): Int = R.layout.activity_password_recovery
    override fun onResume() {
        super.onResume()
        UserTracker.currentPage(this)
    }

    override val injector: (Context) -> Unit = { _ ->
        userComponent().loginComponent().inject(this)
    }

    /**
     * Lazy, but bindVm dismisses it on every state, so it is built when the first state arrives.
     */
    private val progressIndicator: CustomProgressDialog by lazy { CustomProgressDialog(this, getString(R.string.sending_password_reset_email)) }

    override fun bindArguments(args: Bundle?) {
        // A username passed in the arguments takes priority over the stored user. The key is
        // removed after use so a later pass over this same bundle does not apply it again.
        if (args != null && args.containsKey(PasswordRecoveryActivity.EXTRA_USERNAME)) {
            findViewById<PassengerEditText>(R.id.username).editText.setText(args.getString(PasswordRecoveryActivity.EXTRA_USERNAME))
            args.remove(PasswordRecoveryActivity.EXTRA_USERNAME)
        } else {
            val username = viewModel.username
            // Prefill the username once from the stored user, then stop listening
            username.observe(this, object : Observer<UserRepository.User?> {
                override fun onChanged(t: UserRepository.User?) {
                    // A null user leaves the field as typed. The observer is removed even then, so
                    // a user that loads later is not filled in.
                    if (t != null) {
                        findViewById<PassengerEditText>(R.id.username).editText.setText(t.username)
                    }
                    username.removeObserver(this)
                }
            })
        }
    }

    override fun bindUi() {
        displayUp = true
        findViewById<Button>(R.id.reset_password_button).setOnClickListener {
            UserTracker.tappedPasswordReset(this)
            viewModel.performRecovery(findViewById<PassengerEditText>(R.id.username).editText.text.toString())
        }
        // The done action reuses the button's click, so tracking and the request run just as for a
        // tap. Other actions return false and keep their default handling.
        findViewById<PassengerEditText>(R.id.username).editText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    findViewById<Button>(R.id.reset_password_button).performClick()
                    true
                }
                else -> false
            }
        }
    }

    override fun bindVm() {
        // The reset steps run before the state switch, so leaving one state never keeps a stale
        // error, dialog or keyboard.
        viewModel.state.observe(this, Observer {
            findViewById<PassengerEditText>(R.id.username).hideKeyboard()
            findViewById<PassengerEditText>(R.id.username).showError(null)
            progressIndicator.dismiss()

            when (it) {
                is PasswordRecoveryViewModel.RecoveryState.Loading -> progressIndicator.show()
                is PasswordRecoveryViewModel.RecoveryState.ValidationError -> when (it.error) {
                    // For an invalid username the cursor moves to the end of the text for editing.
                    // For an empty one only the error and keyboard are shown. Other error types
                    // show nothing beyond the cleared field.
                    PasswordRecoveryViewModel.ErrorType.INVALID_USERNAME -> {
                        findViewById<PassengerEditText>(R.id.username).showError(getString(R.string.user_error_username_is_not_valid))
                        findViewById<PassengerEditText>(R.id.username).editText.selectEnd()
                        findViewById<PassengerEditText>(R.id.username).showKeyboard()
                    }
                    PasswordRecoveryViewModel.ErrorType.EMPTY_USERNAME -> {
                        findViewById<PassengerEditText>(R.id.username).showError(getString(R.string.user_error_username_is_required))
                        findViewById<PassengerEditText>(R.id.username).showKeyboard()
                    }
                    else -> { /* NO-OP */ }
                }
                is PasswordRecoveryViewModel.RecoveryState.RequestError -> when (val error = it.error) {
                    is ApiResponse.NetworkError -> error.showSnackbar(this as BaseActivity) { _ -> findViewById<Button>(R.id.reset_password_button).performClick() }
                    else -> {
                        error.showSnackbar(this as BaseActivity)
                        findViewById<PassengerEditText>(R.id.username).editText.selectEnd()
                        findViewById<PassengerEditText>(R.id.username).showKeyboard()
                    }
                }
                is PasswordRecoveryViewModel.RecoveryState.RequestSuccess -> {
                    // After a success the field and button are hidden, so no further request can
                    // be sent from this screen's controls.
                    SnackbarUtils.queueSnackbar(snackbar, getString(R.string.password_reset_sent), 1)
                    findViewById<Button>(R.id.reset_password_button).setVisible(false)
                    findViewById<PassengerEditText>(R.id.username).setVisible(false)
                }
                else -> { /* NO-OP */ }
            }
        })
    }

    companion object {
        /**
         * Bundle key read, and then removed, in bindArguments.
         */
        const val EXTRA_USERNAME = "EXTRA_USERNAME"
    }
}
