/*
 * Defines a static navigation drawer entry with order -1 that inflates the user header layout and
 * fills it with a greeting built from the repository's last user.
 */
package com.fensanix.features.login.ui.menu

import android.view.View
import android.widget.TextView
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.framework.util.inflate
import com.fensanix.user.R
import com.fensanix.user.di.userComponent

class UserMenuItem : MenuItem(
    order = -1,
    itemId = R.id.menu_greeting,
    type = 3,
    static = true,
    viewProvider = { container ->
        container.inflate(R.layout.list_navigation_user)
    },
    viewRenderer = { _, _, view ->
        val context = view.context
        val user = context
            .userComponent()
            .userRepository()
            .lastUser

        val greeting = view.context.getString(R.string.hello, user?.username)
        view.visibility = View.GONE
        if (greeting.isNotEmpty()) {
            // Each render hides the view first and shows it only when the formatted greeting has
            // text, putting the greeting into the user_email TextView.
            val userEmailView = view.findViewById<TextView>(R.id.user_email)
            userEmailView.text = greeting
            view.visibility = View.VISIBLE
        }
    }
)
