/*
 * Plugs the journey planner into the framework's UI module system by naming JourneyPlannerActivity
 * as the entry screen and supplying the navigation drawer entry that opens it. It also builds
 * launch intents whose extras use the keys JourneyPlannerActivity defines, and that activity
 * passes them to its fragment as arguments.
 */
package com.fensanix.features.journeyplanner.di

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.api.model.AboutItem
import com.fensanix.features.journeyplanner.api.SavedJourney
import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.moose.R
import javax.inject.Inject

class JourneyPlannerUiModule @Inject constructor(
    val context: Context
) : UiModule(context) {

    override val entryClass: Class<out AppCompatActivity> = JourneyPlannerActivity::class.java

    override fun navigationItem(): MenuItem {
        return FeatureMenuItem(
            order = 40,
            itemId = R.id.menu_journeyplan,
            title = context.getString( R.string.activity_journey_planner_title),
            activity =  entryClass,
            iconRes = R.drawable.ic_nav_jp
        )
    }

    /**
     * The context parameter shadows the injected property. With both defaults, the intent carries
     * no extras and no flags.
     */
    fun createJourneyPlannerIntent(context: Context, journey: SavedJourney? = null, fromWidget: Boolean = false): Intent {
        return Intent(context, entryClass).apply {

            // if we have a journey, inject it into the extras
            journey?.let {
                putExtra(JourneyPlannerActivity.EXTRA_SAVED_JOURNEY, it)
            }

            // if we're opening from a widget, add extras and set task flags
            if (fromWidget) {
                putExtra(JourneyPlannerActivity.EXTRA_WIDGET_LAUNCH, true)
                // setFlags replaces any earlier flags rather than adding to them. NEW_TASK lets a
                // non-activity context such as a widget start the intent, and CLEAR_TOP removes
                // any activities above an existing journey planner instance in that task.
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }

    override fun aboutItem(): List<AboutItem>? {
        return null
    }
}
