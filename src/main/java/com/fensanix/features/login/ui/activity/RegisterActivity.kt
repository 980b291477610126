/*
 * Runs the sign-up screen. It takes a username, a password and a confirmation, and passes them to
 * LoginRegisterViewModel. It then reacts to each state the view model emits by showing a progress
 * dialog, field errors or snackbars, or by opening the login screen. Incoming arguments can
 * prefill the fields. The same extra keys carry the typed values forward whenever this screen
 * hands off to login and finishes itself. The injector must run before viewModel is first read,
 * because the lazy delegate needs viewModelFactory.
 */
package com.fensanix.features.login.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.fensanix.api.ApiResponse
import com.fensanix.features.login.ui.viewmodel.LoginRegisterViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.selectEnd
import com.fensanix.framework.util.showKeyboard
import com.fensanix.framework.util.showSnackbar
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.user.R
import com.fensanix.user.di.userComponent
import com.fensanix.user.util.UserTracker
import kotlinx.android.synthetic.main.activity_register.*
import javax.inject.Inject

class RegisterActivity : BaseActivity() {

    /**
     * Set by injector. Reading viewModel before injection would throw, because this lateinit
     * factory would still be uninitialized.
     */
    @Inject
    internal lateinit var viewModelFactory: LoginRegisterViewModel.Factory
    private val viewModel: LoginRegisterViewModel
            by viewModels { StateViewModelFactory(viewModelFactory, this) }

    /**
     * Lazy, so the dialog is created the first time the observer calls dismiss or show.
     */
    private val progressIndicator: CustomProgressDialog by lazy {
        CustomProgressDialog(this, getString(R.string.registering))
    }

    override fun bindView() = R.layout.activity_register

    override val injector: (Context) -> Unit = {
        userComponent().loginComponent().inject(this)
    }

    override fun onResume() {
        super.onResume()
        UserTracker.currentPage(this)
    }

    /**
     * The username is copied whenever its key exists, even if the value is empty. The password is
     * copied only when it is non-empty. Both keys are then removed from this bundle, so later
     * processing of the same bundle will not prefill again.
     */
    override fun bindArguments(args: Bundle?) {
        if (args?.containsKey(EXTRA_USERNAME) == true) {
            username.editText.setText(args.getString(EXTRA_USERNAME))
            args.remove(EXTRA_USERNAME)
        }
        // With a null bundle, getString yields null, isNullOrEmpty is true, and the block is
        // skipped.
        if (!args?.getString(EXTRA_PASSWORD).isNullOrEmpty()) {
            password.editText.setText(args?.getString(EXTRA_PASSWORD))
            args?.remove(EXTRA_PASSWORD)
            // The password is already filled, so the keyboard goes to the confirmation field next.
            confirm_password.showKeyboard()
        }
    }

    override fun bindUi() {
        displayUp = true
        username.editText.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        username.editText.typeface = ResourcesCompat.getFont(this, R.font.regular_font)
        password.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        password.editText.typeface = ResourcesCompat.getFont(this, R.font.regular_font)
        confirm_password.editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        confirm_password.editText.typeface = ResourcesCompat.getFont(this, R.font.regular_font)

        // The raw text is sent unchecked. Validation failures come back as ValidationError states.
        register_button.setOnClickListener {
            viewModel.performRegistration(
                username.editText.text.toString(),
                password.editText.text.toString(),
                confirm_password.editText.text.toString()
            )
        }

        have_account_button.setOnClickListener {
            UserTracker.tappedExistingAccount(this)
            // The current text is handed over so the login form can prefill from it. finish keeps
            // back navigation from returning here.
            val intent = userComponent().loginUiModule().createLoginIntent(it.context)
            intent.putExtra(EXTRA_USERNAME, username.editText.text.toString())
            intent.putExtra(EXTRA_PASSWORD, password.editText.text.toString())
            startActivity(intent)
            finish()
        }

        // GO on the confirmation keyboard submits through the button. Returning true consumes the
        // action, and false leaves other actions to default handling.
        confirm_password.editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                register_button.performClick()
                true
            } else
                false
        }
    }

    override fun bindVm() {
        // Each emission first resets the button, the errors and the dialog. This way only the
        // latest state's feedback remains visible.
        viewModel.state.observe(this, Observer { state ->
            register_button.isEnabled = true
            username.showError(null)
            password.showError(null)
            confirm_password.showError(null)
            progressIndicator.dismiss()

            when {
                state is LoginRegisterViewModel.LoginState.Loading -> {
                    progressIndicator.show()
                    register_button.isEnabled = false
                }

                // The login screen receives the credentials held in the state, not the field text.
                state is LoginRegisterViewModel.LoginState.Registered -> {
                    val intent = userComponent().loginUiModule().createLoginIntent(this)
                    intent.putExtra("EXTRA_FORCE_LOGIN", true)
                    intent.putExtra(EXTRA_USERNAME, state.username)
                    intent.putExtra(EXTRA_PASSWORD, state.password)
                    startActivity(intent)
                    finish()
                }

                // Only network errors get a retry action. The retry re-clicks the button and
                // resubmits whatever the fields hold at that moment.
                state is LoginRegisterViewModel.LoginState.RegistrationError -> when (state.error) {
                    is ApiResponse.NetworkError -> state.error.showSnackbar(this) {
                        register_button.performClick()
                    }

                    else -> state.error.showSnackbar(this)
                }

                state is LoginRegisterViewModel.LoginState.ValidationError -> when (state.error) {
                    LoginRegisterViewModel.ErrorType.EMPTY_USERNAME -> {
                        username.showError(
                            getString(R.string.user_error_username_is_required))
                        username.showKeyboard()
                    }

                    LoginRegisterViewModel.ErrorType.INVALID_USERNAME -> {
                        username.showError(getString(R.string.user_error_username_is_not_valid))
                        // move cursor for correction
                        username.editText.selectEnd()
                        username.showKeyboard()
                    }

                    // One error type covers both fields. If the password field has text, the empty
                    // one must be the confirmation.
                    LoginRegisterViewModel.ErrorType.EMPTY_PASSWORD -> {
                        if (password.editText.text.isEmpty()) {
                            password.showError(getString(R.string.user_error_password_is_required))
                            password.showKeyboard()
                        } else {
                            confirm_password.showError(
                                getString(R.string.user_error_password_confirm_is_required))
                            confirm_password.showKeyboard()
                        }
                    }

                    // Example: password length 4 and confirmation length 6 flags only the
                    // password. At equal lengths both fields are flagged, and the keyboard ends on
                    // the confirmation.
                    LoginRegisterViewModel.ErrorType.SHORT_PASSWORD -> {
                        // only show the errors in the field(s) that are not sufficient
                        if (password.editText.text.length <= confirm_password.editText.text.length) {
                            password.showError(
                                getString(R.string.user_error_password_too_short))
                            password.showKeyboard()
                        }
                        if (confirm_password.editText.text.length <= password.editText.text.length) {
                            confirm_password.showError(
                                getString(R.string.user_error_password_too_short))
                            confirm_password.showKeyboard()
                        }
                    }

                    // Both fields are marked because either one may hold the typo. Input focus
                    // goes to the confirmation.
                    LoginRegisterViewModel.ErrorType.MISMATCH_PASSWORDS -> {
                        password.showError(getString(R.string.user_error_passwords_do_not_match))
                        confirm_password.showError(getString(R.string.user_error_passwords_do_not_match))
                        confirm_password.showKeyboard()
                    }
                }
            }
        })
    }


    /**
     * These keys are read in bindArguments and written onto the login intents, so both screens
     * share them.
     */
    companion object {
        const val EXTRA_PASSWORD = "EXTRA_PASSWORD"
        const val EXTRA_USERNAME = "EXTRA_USERNAME"
        const val EXTRA_FORWARD_INTENT = "EXTRA_FORWARD_INTENT"
    }
}
