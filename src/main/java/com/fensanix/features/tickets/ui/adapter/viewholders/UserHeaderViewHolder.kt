/*
 * Shows a list header in one of two states chosen from the user repository's login flag: a
 * logged-in container or a logged-out container. In the logged-out state, the login button records
 * a tracking event and then opens the login screen built by the login UI module.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.framework.util.setVisible
import com.fensanix.puffin.R
import com.fensanix.puffin.util.PuffinTracker
import com.fensanix.user.di.userComponent

class UserHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val noUserContainer = itemView.findViewById<View>(R.id.no_user)
    private val loginButton: Button = itemView.findViewById(R.id.button_existing_user)
    private val userLoggedInContainer = itemView.findViewById<View>(R.id.user_logged_in)

    fun bind() {
        // Login state is read only when bind runs, so the header changes only after the row is
        // bound again.
        if (itemView.context.userComponent().userRepository().isLoggedIn) {
            noUserContainer.setVisible(false)
            userLoggedInContainer.setVisible(true)
        } else {
            noUserContainer.setVisible(true)
            userLoggedInContainer.setVisible(false)

            // The listener is attached only in the logged-out branch, and tracking is recorded
            // before the login activity starts.
            loginButton.setOnClickListener {
                PuffinTracker.loginFromReference(it.context)
                it.context.startActivity(
                    it.context.userComponent().loginUiModule().createLoginIntent(it.context, true)
                )
            }
        }
    }
}
