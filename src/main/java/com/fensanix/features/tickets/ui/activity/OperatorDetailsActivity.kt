/*
 * Shows one Operator passed in the launch bundle: its logo banner, its name as the title, its
 * blurb and a contacts section. bindArguments has to set the lateinit operator before bindUi reads
 * it, and a bundle without EXTRA_OPERATOR finishes the activity. Each contact row is shown only
 * when its field is non-empty. The contacts header and container appear only if at least one row
 * does. The phone row opens the dialer and the email row opens an email composer.
 */
package com.fensanix.features.tickets.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.fensanix.api.Operator
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.setVisible
import com.fensanix.puffin.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_operator_details.*

class OperatorDetailsActivity : BaseActivity() {

    companion object {
        const val EXTRA_OPERATOR = "extra.operator"
    }

    // Set when the bundle carries a "title" string, so that bindUi does not replace it with
    // operator.name.
    private var titleSet: Boolean = false
    private lateinit var operator: Operator

    override fun bindView(): Int {
        return R.layout.activity_operator_details
    }

    override fun bindArguments(args: Bundle?) {

        if (args == null || !args.containsKey(EXTRA_OPERATOR)) {
            finish()
            return
        }

        operator = args.getParcelable(EXTRA_OPERATOR)!!

        if(args.containsKey("title")) {
            title = args.getString("title")
            titleSet = true
        }

    }

    override fun bindUi() {
        displayUp = true

        // The banner is kept INVISIBLE, which still reserves its space, while Picasso loads. Both
        // callbacks hide the progress, and only onSuccess reveals the banner.
        progress.setVisible(true)
        operator_banner.visibility = View.INVISIBLE
        if (operator.logo.isNotEmpty()) {
            Picasso.with(this@OperatorDetailsActivity)
                    .load(operator.logo)
                    .into(operator_banner, object : Callback {
                        override fun onSuccess() {
                            progress.setVisible(false)
                            operator_banner.setVisible(true)
                        }

                        override fun onError() {
                            progress.setVisible(false)
                            operator_banner.setVisible(false)
                        }

                    })
        } else {
            // With an empty logo URL nothing is loaded, so the progress and the banner are hidden
            // at once.
            progress.setVisible(false)
            operator_banner.setVisible(false)
        }

        if (!titleSet) {
            title = operator.name
        }

        // When blurb is empty, nothing is changed and the view keeps the visibility its layout
        // gives it.
        if (operator.blurb.isNotEmpty()) {
            operator_description.setVisible(true)
            operator_description.text = operator.blurb
        }

        // Becomes true if any of phone, email, address or open times is non-empty, and then drives
        // the section visibility at the end.
        var hasContacts = false

        if (operator.phoneNumber.isNotEmpty()) {
            hasContacts = true
            contact_number_container.setVisible(true)
            contact_number_title.text = operator.phoneNumber

            contact_number_container.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL)
                // All non-digits are stripped, the plus sign included, so "+44 (0)20 1234" dials
                // "tel:440201234".
                intent.data = Uri.parse("tel:" + operator.phoneNumber.replace("[^0-9]".toRegex(), ""))
                startActivity(intent)
            }
        }

        if (operator.email.isNotEmpty()) {
            hasContacts = true
            contact_email_container.setVisible(true)
            contact_email_title.text = operator.email

            contact_email_container.setOnClickListener {
                val intent = Intent(Intent.ACTION_SENDTO)
                // ACTION_SENDTO with a bare mailto: URI targets email handlers. The recipient goes
                // in EXTRA_EMAIL, which takes a String array.
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(operator.email))
                startActivity(intent)
            }
        }

        // The address and open-hours rows only display text and get no click action.
        if (operator.address.isNotEmpty()) {
            hasContacts = true
            contact_address_container.setVisible(true)
            contact_address_title.text = operator.address
        }

        if (operator.openTimes.isNotEmpty()) {
            hasContacts = true
            openhours_container.setVisible(true)
            openhours_title.text = operator.openTimes
        }

        section_title.setVisible(hasContacts)
        contact_container.setVisible(hasContacts)

    }

}
