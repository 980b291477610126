/*
 * Runs the sign-in screen: typed credentials go to LoginRegisterViewModel, and its observed
 * LoginState drives the progress dialog, field errors, the terms screen and finishing. Launch
 * extras can prefill the fields, queue a notice snackbar, choose an intent to start after login,
 * and trigger an immediate login. The registration screen gets the current credentials and can
 * send credentials back, optionally with an automatic login. Field injection through injector must
 * fill viewModelFactory before the view model is first read.
 */
package com.fensanix.features.login.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.fensanix.api.ApiResponse
import com.fensanix.features.login.ui.viewmodel.LoginRegisterViewModel
import com.fensanix.framework.BaseFrameworkApplication
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.SnackbarUtils
import com.fensanix.framework.util.hideKeyboard
import com.fensanix.framework.util.selectEnd
import com.fensanix.framework.util.showKeyboard
import com.fensanix.framework.util.showSnackbar
import com.fensanix.framework.view.CustomProgressDialog
import com.fensanix.user.R
import com.fensanix.user.di.userComponent
import com.fensanix.user.util.UserTracker
import kotlinx.android.synthetic.main.activity_login.*
import javax.inject.Inject

class LoginActivity : BaseActivity() {

    /**
     * Filled only by injector. The viewModels delegate below reads it on first access, so it must
     * be injected before anything touches viewModel.
     */
    @Inject internal lateinit var viewModelFactory: LoginRegisterViewModel.Factory

    /**
     * Built lazily on first access, and the factory is wrapped with this activity as its second
     * argument.
     */
    private val viewModel: LoginRegisterViewModel by viewModels {
        StateViewModelFactory(viewModelFactory, this)
    }

    /**
     * The dialog is created at the first state emission, because every state calls dismiss on it.
     */
    private val progressIndicator: CustomProgressDialog by lazy {
        CustomProgressDialog(this, getString(R.string.signing_in))
    }

    /**
     * Registered as a field initializer so registration happens while the activity is being
     * created. Accepting the terms saves the pending login. Any other result hides the keyboard
     * and queues an error snackbar.
     */
    internal val termsResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.saveLogin()
        } else {
            // Posted to the view so the keyboard is hidden after pending UI work rather than
            // during the result callback.
            username.post { hideKeyboard(username) }
            SnackbarUtils.queueSnackbar(snackbar, R.string.accept_terms_to_continue, style = SnackbarUtils.ERROR)
        }
    }

    /**
     * Both fields are overwritten from the returned data even if an extra is missing. A login runs
     * only when EXTRA_FORCE_LOGIN is explicitly true.
     */
    private val registerResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            username.editText.setText(result.data?.getStringExtra(EXTRA_USERNAME))
            password.editText.setText(result.data?.getStringExtra(EXTRA_PASSWORD))
            // Compared with true because data may be null and the call then yields null.
            if (result.data?.getBooleanExtra(EXTRA_FORCE_LOGIN, false) == true) {
                username.post { hideKeyboard(username) }
                login_button.performClick()
            }
        }
    }

    /**
     * The Context argument is ignored, and the login component injects straight into this
     * activity.
     */
    override val injector = { _: Context -> userComponent().loginComponent().inject(this) }

    override fun bindView(): Int = R.layout.activity_login

    override fun onResume() {
        super.onResume()
        UserTracker.currentPage(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Only the key's presence is tested, so an EXTRA_FORCE_LOGIN of false still starts a
        // login.
        if (intent.extras?.containsKey(EXTRA_FORCE_LOGIN) == true) {
            login_button.performClick()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // New extras go through the same binding as launch arguments before the forced-login
        // check.
        intent?.extras?.let { bindArguments(it) }

        if (intent?.extras?.containsKey(EXTRA_FORCE_LOGIN) == true) {
            login_button.performClick()
        }
    }

    /**
     * Missing keys give null, so fields not supplied are reset rather than kept.
     */
    override fun bindArguments(args: Bundle?) {
        username.editText.setText(args?.getString(EXTRA_USERNAME))
        password.editText.setText(args?.getString(EXTRA_PASSWORD))

        args?.getString(EXTRA_NOTICE_TEXT)?.let { noticeText ->
            SnackbarUtils.queueSnackbar(snackbar, noticeText, SnackbarUtils.ERROR)
            // Removed after queueing so binding the same bundle again does not repeat the notice.
            args.remove(EXTRA_NOTICE_TEXT)
        }

        // Class.forName throws ClassNotFoundException if the name does not resolve.
        args?.getString(EXTRA_FORWARD_INTENT_CLASS)?.let { forwardClass ->
            forwardIntent = Intent(this, Class.forName(forwardClass))
        }

        // Applied only when a forward intent exists, so the class extra must also be present for
        // these arguments to be used.
        args?.getBundle(EXTRA_FORWARD_INTENT_ARGS)?.let { forwardArgs ->
            forwardIntent?.putExtras(forwardArgs)
        }
    }

    override fun bindUi() {
        // Shows the up navigation affordance for this screen.
        displayUp = true

        // Email variation selects an address-oriented keyboard for the username field.
        username.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        username.editText.typeface = ResourcesCompat.getFont(this, R.font.regular_font)

        password.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        password.editText.typeface = ResourcesCompat.getFont(this, R.font.regular_font)

        // Untrimmed text goes to the view model, which does the validation and reports back
        // through state.
        login_button.setOnClickListener {
            hideKeyboard(it)
            // Clear errors before validating
            username.showError(null)
            password.showError(null)
            viewModel.performLogin(
                username = username.editText.text.toString(),
                password = password.editText.text.toString()
            )
        }

        forgot_password_button.setOnClickListener {
            UserTracker.tappedForgotPassword(this)
            startActivity(userComponent().loginUiModule().createRecoveryIntent(it.context))
        }

        register_button.setOnClickListener {
            UserTracker.tappedCreateAccount(this)
            // The registration screen is seeded with whatever the user has typed so far.
            registerResult.launch(userComponent().loginUiModule().createRegisterIntent(it.context).apply {
                putExtra(EXTRA_USERNAME, username.editText.text.toString())
                putExtra(EXTRA_PASSWORD, password.editText.text.toString())
            })
        }

        // Only IME_ACTION_GO submits and is consumed. Returning false lets other actions get their
        // default handling.
        password.editText.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_GO) {
                login_button.performClick()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun bindVm() {
        // Each emission first clears field errors and the dialog, so only the latest state's
        // feedback stays visible.
        viewModel.state.observe(
            this@LoginActivity,
            Observer { state ->
                username.showError(null)
                password.showError(null)
                progressIndicator.dismiss()
                when (state) {
                    is LoginRegisterViewModel.LoginState.Loading -> progressIndicator.show()
                    is LoginRegisterViewModel.LoginState.TermsRequired -> {
                        // The !! throws if the terms module has no entry class. The result returns
                        // through termsResult.
                        termsResult.launch(
                            Intent(
                                this@LoginActivity,
                                userComponent().termsUiModule().entryClass!!
                            )
                        )
                    }
                    is LoginRegisterViewModel.LoginState.LoggedIn -> {
                        // On success the login is tracked and app shortcuts are refreshed when the
                        // application is a BaseFrameworkApplication. The forward intent, if any,
                        // is started before this screen finishes.
                        UserTracker.trackLoginAttempt(true, state.user.userId)
                        (application as? BaseFrameworkApplication)?.updateAppShortcuts()
                        forwardIntent?.let {
                            startActivity(it)
                        }
                        finish()
                    }
                    is LoginRegisterViewModel.LoginState.LoginError -> {
                        // Network failures show a snackbar whose action retries by clicking login
                        // again. They are not tracked as failed attempts.
                        if (state.error is ApiResponse.NetworkError) {
                            (state.error as ApiResponse.NetworkError).showSnackbar(this) {
                                login_button.performClick()
                            }
                        } else {
                            // Non-network failures are tracked with an empty user id.
                            UserTracker.trackLoginAttempt(false, "")
                            // Clear errors at the start
                            username.showError(null)
                            password.showError(null)
                            state.error.showSnackbar(this)
                            // Mark fields as wrong
                            if ((state.error).code == 401) {
                                // If the server said that this login is invalid, display an empty error on the fields
                                // to highlight that the username / password are wrong
                                username.showError("")
                                password.showError("")
                            }
                        }
                    }
                    is LoginRegisterViewModel.LoginState.ValidationError -> {
                        // Only one field is flagged per validation error, and the keyboard opens
                        // on that field. An invalid username also moves the cursor to the end of
                        // the text.
                        when (state.error) {
                            LoginRegisterViewModel.ErrorType.INVALID_USERNAME -> {
                                username.showError(getString(R.string.user_error_username_is_not_valid))
                                selectEnd(username.editText)
                                showKeyboard(username.editText)
                            }
                            LoginRegisterViewModel.ErrorType.EMPTY_USERNAME -> {
                                username.showError(getString(R.string.user_error_username_is_required))
                                showKeyboard(username.editText)
                            }
                            LoginRegisterViewModel.ErrorType.EMPTY_PASSWORD -> {
                                password.showError(getString(R.string.user_error_password_is_required))
                                showKeyboard(password)
                            }
                            LoginRegisterViewModel.ErrorType.SHORT_PASSWORD -> {
                                password.showError(getString(R.string.user_error_password_too_short))
                                showKeyboard(password)
                            }
                            else -> { /* NO-OP */ }
                        }
                    }
                    else -> { /* NO-OP */ }
                }
            }
        )
    }

    /**
     * Set while binding arguments and used only on LoggedIn. When it is null, success just
     * finishes the activity.
     */
    internal var forwardIntent: Intent? = null

    companion object {
        /**
         * Keys shared by this activity's launch intent and the registration screen's result data.
         */
        const val EXTRA_USERNAME = "EXTRA_USERNAME"
        const val EXTRA_PASSWORD = "EXTRA_PASSWORD"
        const val EXTRA_FORCE_LOGIN = "EXTRA_FORCE_LOGIN"
        const val EXTRA_NOTICE_TEXT = "EXTRA_NOTICE_TEXT"
        const val EXTRA_FORWARD_INTENT_CLASS = "EXTRA_FORWARD_INTENT_CLASS"
        const val EXTRA_FORWARD_INTENT_ARGS = "EXTRA_FORWARD_INTENT_ARGS"
    }
}
