/*
 * Fills a verification list row with the verification's title and its expiry. The expiry is turned
 * into display text by asDateDisplay, using the row's context, before it is set on the text view.
 */
package com.fensanix.features.verification.ui.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.verification.api.Verification
import com.fensanix.framework.util.asDateDisplay
import com.fensanix.puffin.R

internal class VerificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val name: TextView = itemView.findViewById(R.id.verification_name)
    private val expiryText: TextView = itemView.findViewById(R.id.verification_expires_text)


    fun bind(verification: Verification) {
        name.text = verification.title

        val expires = verification.expires
        expiryText.text = expires.asDateDisplay(itemView.context)
    }
}
