/*
 * Feeds a RecyclerView with one picture row, then every verification, then every requirement. Each
 * setter copies into a private list and triggers a full rebind. getItemViewType picks the row kind
 * from the position, and onBindViewHolder uses the holder's class to offset into the matching
 * list.
 */
package com.fensanix.features.verification.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fensanix.features.verification.api.Verification
import com.fensanix.features.verification.api.VerificationRequirement
import com.fensanix.features.verification.api.WorkflowStep
import com.fensanix.features.verification.ui.adapter.viewholder.VerificationPictureViewHolder
import com.fensanix.features.verification.ui.adapter.viewholder.VerificationRequirementViewHolder
import com.fensanix.features.verification.ui.adapter.viewholder.VerificationViewHolder
import com.fensanix.framework.util.inflate
import com.fensanix.puffin.R

class VerificationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TYPE_PICTURE = 0
        private val TYPE_VERIFICATION_REQUIREMENT = 1
        private val TYPE_VERIFICATION = 2
    }

    private val verificationList = ArrayList<Verification>()
    private val requirementList = ArrayList<VerificationRequirement>()

    /**
     * Assigning replaces the contents rather than the list reference, so the getter keeps
     * returning the same backing list.
     */
    var verifications: ArrayList<Verification>
        get() = verificationList
        set(value) {
            verificationList.clear()
            verificationList.addAll(value)
            notifyDataSetChanged()
        }

    var requirements: ArrayList<VerificationRequirement>
        get() = requirementList
        set(value) {
            requirementList.clear()
            requirementList.addAll(value)
            notifyDataSetChanged()
        }
    /**
     * The picture row reads this on every bind, so changing it redraws all rows.
     */
    var photoUrl: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var photoClickCallback: () -> Unit = {}
    var actionClickCallback: (View, VerificationRequirement, WorkflowStep) -> Unit = { _, _, _ -> }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PICTURE -> VerificationPictureViewHolder(parent.inflate(R.layout.list_verification_picture))
            TYPE_VERIFICATION_REQUIREMENT -> VerificationRequirementViewHolder(parent.inflate(R.layout.list_verification_requirement))
            TYPE_VERIFICATION -> VerificationViewHolder(parent.inflate(R.layout.list_verification))
            else -> throw IllegalStateException("View type cannot be found $viewType")
        }
    }

    /**
     * Bind dispatches on the holder class, which must agree with getItemViewType for the same
     * position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VerificationPictureViewHolder -> holder.bind(photoUrl, verifications.isNotEmpty(), photoClickCallback)
            is VerificationViewHolder -> {
                // Position 0 is the picture row, so verification rows start at index position
                // minus one.
                val item = verifications[position - 1]
                holder.bind(item)
            }
            is VerificationRequirementViewHolder -> {
                // With 2 verifications and 3 requirements, position 4 maps to requirements[4 - 1 -
                // 2] = requirements[1].
                val item = requirements[position - 1 - verifications.size]
                holder.bind(item, actionClickCallback)
            }
        }
    }

    override fun getItemCount(): Int {
        // The picture row is counted even when both lists are empty, so the count is never below
        // 1.
        return 1 + verifications.size + requirements.size
    }

    /**
     * With 2 verifications and 3 requirements, position 0 is the picture, 1 and 2 are
     * verifications, and 3 to 5 are requirements.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_PICTURE
            else -> if (verifications.isNotEmpty() && position <= verifications.size) TYPE_VERIFICATION else TYPE_VERIFICATION_REQUIREMENT
        }
    }
}
