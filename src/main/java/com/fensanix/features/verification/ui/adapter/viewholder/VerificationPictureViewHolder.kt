/*
 * Shows the user's picture in the header row of the verification list. bind injects the repository
 * and builds the image URL from the API base, the given path and the last user's access token. It
 * loads the image with Picasso, then sets the padlock and click behaviour from the verified flag.
 */
package com.fensanix.features.verification.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.api.repository.UserRepository
import com.fensanix.features.tickets.di.ticketsComponent
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.view.CircleTransformation
import com.fensanix.puffin.R
import com.fensanix.puffin.di.puffinComponent
import com.squareup.picasso.Picasso

import javax.inject.Inject

class VerificationPictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val picture: ImageView = itemView.findViewById(R.id.user_picture)
    private val padlock: ImageView = itemView.findViewById(R.id.user_picture_verified)

    @Inject lateinit var userRepository: UserRepository

    fun bind(pictureUrl: String? = null, verified: Boolean = false, takePicture: () -> Unit = {}) {
        with (itemView) {
            // Injection runs on every bind before userRepository is read, since the lateinit field
            // is otherwise unset.
            with(context.puffinComponent().ticketsComponent()) {
                inject(this@VerificationPictureViewHolder)
            }

            when (pictureUrl) {
                // With no URL, nothing is loaded and only the padlock is hidden.
                null -> padlock.visibility = View.GONE
                else -> {
                    val token = userRepository.lastUser?.accessToken
                    val apiUrl = FrameworkConstants.apiUrl
                    Picasso.with(context)
                            .load("$apiUrl$pictureUrl${ if (token == null) "" else "?access_token=$token"}")
                            .placeholder(R.drawable.placeholder_avatar)
                            .centerCrop()
                            .fit()
                            .transform(CircleTransformation())
                            .into(picture)
                    padlock.visibility = if (verified) View.VISIBLE else View.GONE
                }
            }
            // Holders are recycled, so the listener is cleared for verified rows instead of
            // staying from an earlier bind.
            if (!verified) {
                picture.setOnClickListener { takePicture() }
            } else {
                picture.setOnClickListener(null)
            }
        }
    }
}
