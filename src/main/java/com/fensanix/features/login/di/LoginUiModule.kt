/*
 * The login feature's UI module builds its about entries and drawer item from the repository's
 * logged-in state: logged-in users get reset-password and sign-out entries plus a user menu item,
 * others only a sign-in entry. Sign-out asks for confirmation, then calls tearDown on every
 * registered UI module, where this one logs out and deletes the cache directory, and then
 * recreates the current activity. The intent builders open the login, registration and recovery
 * screens, and the about entries ask them for the new-task flag.
 */
package com.fensanix.features.login.di

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.api.model.AboutItem
import com.fensanix.api.repository.UserRepository
import com.fensanix.features.login.ui.activity.LoginActivity
import com.fensanix.features.login.ui.activity.PasswordRecoveryActivity
import com.fensanix.features.login.ui.activity.RegisterActivity
import com.fensanix.features.login.ui.menu.UserMenuItem
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.frameworkComponent
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.user.R
import java.io.File
import javax.inject.Inject

/**
 * The [UiModule] for the login feature.
 *
 * @param context the [Context] required by the parent [UiModule].
 * @param userRepository the repository providing access to authentication and user data.
 * @see [UserRepository]
 */
class LoginUiModule
@Inject constructor(
    val context: Context,
    val userRepository: UserRepository
): UiModule(context) {
    override val entryClass: Class<out AppCompatActivity> = LoginActivity::class.java

    override fun aboutItem(): List<AboutItem> {
        // isLoggedIn is read on each call, so callers must ask again after a login or logout to
        // get the other set; a logged-in user gets two entries, reset password first.
        return when(userRepository.isLoggedIn) {
            true -> arrayListOf(getResetPasswordAboutItem(), getLogoutAboutItem())
            false -> arrayListOf(getLoginAboutItem())
        }
    }

    override fun navigationItem(): MenuItem? {
        // A null result leaves logged-out users with no drawer entry for this feature.
        return if (userRepository.isLoggedIn)  UserMenuItem() else null;
    }

    // The sign-out confirmation runs this for every module; the logout comes before the cache is
    // wiped.
    override fun tearDown() {
        userRepository.logout()

        // Delete cache
        val cacheDir = context.cacheDir
        deleteRecursive(cacheDir)
    }

    // Depth-first: children go before their directory, because File.delete removes a directory
    // only when it is empty; the cache directory itself is deleted last.
    private fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                deleteRecursive(child)
            }
        }

        fileOrDirectory.delete()
    }

    private fun getLogoutAboutItem(): AboutItem {
        return AboutItem(
            R.id.about_sign_out,
            title = context.getString(R.string.menu_item_sign_out, userRepository.lastUser?.username),
            listener = View.OnClickListener {
                AlertDialog.Builder(it.context)
                    .setTitle(R.string.confirm_logout_title)
                    .setMessage(R.string.confirm_logout_message)
                    .setPositiveButton(R.string.confirm_logout_button_positive) { _, _ ->
                        appContext.frameworkComponent().uiModules().forEach {
                            it.tearDown()
                        }
                        (it.context as? Activity)?.recreate()
                    }
                    .setNegativeButton(R.string.confirm_logout_button_negative, null)
                    .show()
            }
        )
    }

    private fun getLoginAboutItem() = AboutItem(
        R.id.about_sign_in,
        title = context.getString(R.string.login_title),
        listener = View.OnClickListener {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // this entry always passes newTask = true.
            it.context.startActivity(createLoginIntent(it.context, newTask = true))
        }
    )

    private fun getResetPasswordAboutItem() = AboutItem(
        R.id.about_reset_password,
        title = context.getString(R.string.reset_password_about),
        listener = View.OnClickListener {
            it.context.startActivity(createRecoveryIntent(it.context, newTask = true))
        }
    )

    // newTask defaults to false: createLoginIntent(ctx) gives a plain explicit intent, and
    // createLoginIntent(ctx, true) also sets FLAG_ACTIVITY_NEW_TASK.
    fun createLoginIntent(context: Context, newTask: Boolean = false): Intent {
        val intent = Intent(context, LoginActivity::class.java)

        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return intent
    }

    // Built the same way as the login intent; pass newTask = true when the context is not an
    // Activity.
    fun createRegisterIntent(context: Context, newTask: Boolean = false) : Intent {
        val intent = Intent(context, RegisterActivity::class.java)

        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return intent
    }

    // The reset-password about entry uses this with newTask = true.
    fun createRecoveryIntent(context: Context, newTask: Boolean = false): Intent {
        val intent = Intent(context, PasswordRecoveryActivity::class.java)

        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return intent
    }

}
