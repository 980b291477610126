/*
 * Shows one verification requirement as a list row: its title, its summary and a stack of step
 * views built from the first workflow's DONE and NEXT steps. Each step view is inflated from a
 * layout chosen by its status and given a starting expanded or collapsed state, an optional header
 * toggle, its text, an optional note and an action button. The button's label comes from the first
 * link the step carries. Tapping the button passes the clicked view, the requirement and the step
 * to the caller's callback. Every bind clears and rebuilds the step stack, so a recycled holder
 * keeps nothing from the row it showed before.
 */
package com.fensanix.features.verification.ui.adapter.viewholder

import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.api.model.Link
import com.fensanix.features.verification.api.StepStatus
import com.fensanix.features.verification.api.VerificationRequirement
import com.fensanix.features.verification.api.WorkflowStep
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isVisible
import com.fensanix.framework.util.setVisible
import com.fensanix.puffin.R
import com.github.chuross.library.ExpandableLayout

internal class VerificationRequirementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val name: TextView = itemView.findViewById(R.id.verification_name)
    private val description: TextView = itemView.findViewById(R.id.verification_description)
    private val typeContainer: LinearLayout = itemView.findViewById(R.id.type_container)


    fun bind(requirement: VerificationRequirement, callback: (View, VerificationRequirement, WorkflowStep) -> Unit) {
        name.text = requirement.title
        description.text = requirement.summaryStr

        // Clearing and hiding first removes the steps of the previously bound requirement. The
        // container becomes visible again only when a step is added, so a requirement with no
        // workflow, or with no DONE or NEXT steps, shows no container at all.
        typeContainer.removeAllViews()
        typeContainer.visibility = View.GONE
        // Only the first workflow is read, and any later workflows are ignored.
        requirement.embeds.workflows.firstOrNull()?.let { workflow ->
            var nextCount = 0
            // Steps with any other status are dropped here, so the throwing else branch below is
            // not reached by the filtered list.
            workflow.steps.filter { it.status == StepStatus.DONE || it.status == StepStatus.NEXT }
                    .forEach { workflowStep ->
                        val stepItemView =
                                when (workflowStep.status) {
                                    StepStatus.NEXT -> typeContainer.inflate(R.layout.stub_verification_next_step)
                                            .also {
                                                // The count follows list order among NEXT steps. For
                                                // steps [DONE, NEXT, NEXT], the first NEXT reaches
                                                // count 1 and opens with its arrow hidden, while the
                                                // second reaches 2, shows its arrow and starts
                                                // collapsed.
                                                nextCount++
                                                val expandCollapse = it.findViewById<View>(R.id.expand_collapse)
                                                if (nextCount == 1) {
                                                    // first expanded
                                                    expandCollapse.setVisible(false)
                                                    // The expand call is queued on the view with post,
                                                    // so it runs after bind returns rather than during
                                                    // inflation.
                                                    it.post {
                                                        val expander = it.findViewById<ExpandableLayout>(R.id.expander)
                                                        expander.expand(false)
                                                    }
                                                } else {
                                                    // other next items close
                                                    expandCollapse.setVisible(true)
                                                    it.findViewById<ExpandableLayout>(R.id.expander).collapse(false)
                                                }
                                            }
                                    // Completed steps always show their status mark and arrow and
                                    // start collapsed, so every DONE step gets a header toggle.
                                    StepStatus.DONE -> typeContainer.inflate(R.layout.stub_verification_completed_step)
                                            .also {
                                                // collapse
                                                it.findViewById<View>(R.id.status).setVisible(true)
                                                it.findViewById<View>(R.id.expand_collapse).setVisible(true)
                                                it.post {
                                                    val expander = it.findViewById<ExpandableLayout>(R.id.expander)
                                                    expander.collapse(false)
                                                }
                                            }
                                    else -> throw IllegalStateException()
                                }
                        val expand_collapse = stepItemView.findViewById<View>(R.id.expand_collapse)
                        // The toggle is attached only where the arrow was made visible above. That
                        // leaves out only the first NEXT step, which stays open.
                        if (expand_collapse.isVisible)
                            stepItemView.findViewById<View>(R.id.header).setOnClickListener {
                                val expander = stepItemView.findViewById<ExpandableLayout>(R.id.expander)
                                // The expanded state is read before toggling so the arrow turns
                                // the right way: +180 degrees when collapsing and -180 when
                                // opening, over 250 ms.
                                val collapsing = expander.isExpanded
                                expander.toggle()
                                stepItemView.findViewById<View>(R.id.expand_collapse).animate()
                                        .rotationBy(if (collapsing) 180f else -180f)
                                        .setDuration(250L)
                                        .setInterpolator(LinearInterpolator())
                                        .start()
                            }

                        stepItemView.findViewById<TextView>(R.id.title).text = workflowStep.title
                        stepItemView.findViewById<TextView>(R.id.description).text = workflowStep.instruction

                        // additional info if available
                        stepItemView.findViewById<View>(R.id.additional).setVisible(false)
                        // The note view is hidden first and shown only for a non-null, non-empty
                        // note.
                        if (!workflowStep.note.isNullOrEmpty()) {
                            stepItemView.findViewById<TextView>(R.id.additional).text = workflowStep.note
                            stepItemView.findViewById<View>(R.id.additional).setVisible(true)
                        }

                        val actionButton = stepItemView.findViewById<Button>(R.id.action)
                        // The button is reset to visible on each pass because the branch below may
                        // hide it.
                        actionButton.visibility = View.VISIBLE

                        // Links are checked in the order selfie, locations, notification. The
                        // first non-null one supplies the label, using its own title or, when that
                        // is null, a fallback string. A step with none of these links gets no
                        // visible button.
                        when {
                            workflowStep.links.selfie != null -> {
                                val link: Link? = workflowStep.links.selfie
                                val title = link?.title
                                        ?: itemView.context.getString(R.string.verification_add_a_photo)
                                actionButton.text = title
                            }
                            workflowStep.links.locations != null -> {
                                val link: Link? = workflowStep.links.locations
                                val title = link?.title
                                        ?: itemView.context.getString(R.string.title_activity_verification_locations)
                                actionButton.text = title
                            }
                            workflowStep.links.notification != null -> {
                                val link: Link? = workflowStep.links.notification
                                val title = link?.title
                                        ?: itemView.context.getString(R.string.title_activity_verification_locations)
                                actionButton.text = title
                            }
                            else -> actionButton.visibility = View.GONE
                        }
                        // The listener captures this step and requirement, so each button reports
                        // its own step to the callback.
                        actionButton.setOnClickListener {
                            callback.invoke(it, requirement, workflowStep)
                        }

                        // Step views are appended in the filtered workflow order.
                        typeContainer.addView(stepItemView)
                        typeContainer.visibility = View.VISIBLE
                    }
        }
    }
}
