package com.fensanix.features.journeyplanner.ui.fragment

import android.view.View

import com.fensanix.features.journeyplanner.ui.view.JourneyPlannerDateSettingsDialog
import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel

/**
 * Opens the time settings on the plan's current settings; the choice made there becomes the
 * plan's new settings.
 */
class DateSettingsClickListener(
    private val fragment: JourneyPlannerFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        val settings = (fragment.viewModel.state.value as? JourneyPlannerViewModel.ViewState.JourneyPlan)?.settings
            ?: JourneyPlannerViewModel.JourneySettings()

        JourneyPlannerDateSettingsDialog(view.context, settings.direction, settings.dateTime) { choice, dateTime ->
            fragment.viewModel.setPlanConfig(choice, dateTime)
        }.show()
    }
}
