/*
 * Shows a tappable banner summarising the active disruption alerts, or hides it when there are
 * none. populateAlert hides the container, narrows the input to its active subset, then fills in a
 * pluralised count and attaches a click listener. The listener opens the detail screen for one
 * alert or the list screen for several.
 */
package com.fensanix.moose.ui.helper

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.fensanix.features.disruptions.api.DisruptionAlert
import com.fensanix.features.disruptions.ui.activity.DisruptionDetailActivity
import com.fensanix.features.disruptions.ui.activity.DisruptionsActivity
import com.fensanix.moose.R
import com.fensanix.moose.util.active
import com.fensanix.moose.util.MooseTracker

@Deprecated(message = "To be replaced")
object DisruptionAlertHelper {

    @JvmStatic
    fun populateAlert(alertContainer: View, alerts: ArrayList<DisruptionAlert>) {
        // Default hidden
        alertContainer.visibility = View.GONE
        // For example, five alerts of which two are active give a count of 2 and a list screen
        // carrying those two ids.
        val filteredAlerts = alerts.active()
        val context = alertContainer.context

        // With nothing active, the container keeps the GONE set above, so a reused view that
        // earlier showed alerts is hidden again.
        if (filteredAlerts.size > 0) {
            alertContainer.visibility = View.VISIBLE
            val alertDetails: TextView = alertContainer.findViewById(R.id.alert_details_text)
            // The size is passed twice: first to pick the plural form, then as the format
            // argument.
            alertDetails.text =
                context.resources
                    .getQuantityString(R.plurals.disruption_updates, filteredAlerts.size, filteredAlerts.size)

            alertContainer.setOnClickListener { v ->
                var intent = Intent(v.context, DisruptionsActivity::class.java)
                // This check and the extras use the active subset, matching the count shown.
                // One alert opens its detail screen; otherwise the list screen receives every id.
                if (filteredAlerts.size == 1) {
                    intent = Intent(v.context, DisruptionDetailActivity::class.java)
                    intent.putExtra("extra_disruption", filteredAlerts[0].id)
                } else {
                    intent.putExtra("disruptions", ArrayList(filteredAlerts.map { it.id }))
                }
                // The tracker receives the full input list, not the active subset.
                MooseTracker.tappedServiceAlert(v.context, alerts)
                v.context.startActivity(intent)
            }
        }
    }
}
