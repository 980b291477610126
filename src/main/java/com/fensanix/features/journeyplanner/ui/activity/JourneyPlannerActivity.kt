/*
 * Shows the journey planner inside the navigation drawer shell and adds its single fragment only
 * on first creation. The companion constants are the extra keys a launch intent may carry, and
 * JourneyPlannerUiModule writes EXTRA_SAVED_JOURNEY and EXTRA_WIDGET_LAUNCH.
 */
package com.fensanix.features.journeyplanner.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerFragment
import com.fensanix.features.journeyplanner.ui.viewmodel.JourneyPlannerViewModel
import com.fensanix.framework.di.StateViewModelFactory
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.moose.R
import javax.inject.Inject

/**
 * Hosts the journey planner fragment, passing the launch extras on as its arguments
 */
class JourneyPlannerActivity : NavigationDrawerBaseActivity() {

    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_LOCATION = "EXTRA_LOCATION"
        const val EXTRA_SAVED_JOURNEY = "EXTRA_SAVED_JOURNEY"
        const val EXTRA_WIDGET_LAUNCH = "EXTRA_WIDGET_LAUNCH"
    }

    @Inject
    internal lateinit var viewModelFactory: JourneyPlannerViewModel.Factory
    /**
     * Created lazily on first access through StateViewModelFactory, so viewModelFactory must
     * already be injected by then.
     */
    private val viewModel: JourneyPlannerViewModel by viewModels { StateViewModelFactory(viewModelFactory, this) }

    override fun bindView(): Int = R.layout.activity_fragment_holder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the existing fragment, so this check
        // stops a second copy from being added on top of it.
        if (supportFragmentManager.findFragmentById(R.id.fragment_holder) == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragment_holder, JourneyPlannerFragment().apply {
                    // If the intent has no extras, this is null and the fragment starts with no
                    // arguments.
                    arguments = intent.extras
                })
            }.commit()
        }
    }
}
