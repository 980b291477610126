/*
 * Supplies the user's favourite lines and the live-buses map panel. loadLines fetches every line
 * once through LineHelper into lines, then reports through toggleCallback whether the feature
 * should be on. provideLines filters that cached list by the current favourites on each call.
 * displayDialog opens a picker of all lines with the favourites preselected, but only once the
 * lines have loaded.
 */
package com.fensanix.features.explore.api.provider

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.fensanix.api.preference.MapPreferences
import com.fensanix.features.explore.ui.dialog.FavouriteLinesDialogFragment
import com.fensanix.features.favourites.helpers.FavouritesPreferences
import com.fensanix.features.lines.api.Line
import com.fensanix.features.lines.api.helper.LineHelper
import com.fensanix.framework.di.FeatureScope
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.isReady
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.toLink
import com.fensanix.moose.R
import com.fensanix.moose.util.toAbs

import javax.inject.Inject

@FeatureScope
class FavouritesUiLinesProvider @Inject constructor(val linesHelper: LineHelper,
                                                    val mapPrefs: MapPreferences,
                                                    val favouritesPref: FavouritesPreferences) : LinesProvider() {

    private var linesLoaded = false
    internal val lines = ArrayList<Line>()

    override fun provideLines(): ArrayList<Line> {
        // Builds a new list each call, so favouriting or unfavouriting shows up without reloading.
        return lines.filter { favouritesPref.isFavourite(it.href) }.toCollection(ArrayList<Line>())
    }

    override fun isNotEmpty(): Boolean {
        return provideLines().isNotEmpty()
    }

    override fun loadLines() {
        if (linesLoaded == false) {
            // Later calls skip the request and only report the toggle state again.
            linesHelper.getLines({
                linesLoaded = true
                lines.clear()
                // A null response or missing embeds is stored as an empty list and still counts as
                // loaded, so it is not fetched again.
                lines.addAll(it?.embeds?.lines ?: ArrayList())
                // True only when live buses are enabled and at least one line loaded; for example,
                // enabled with 12 lines gives true, disabled gives false.
                toggleCallback(if (mapPrefs.isLiveBusesEnabled == false || lines.isEmpty()) false else true)
            })
        } else {
            toggleCallback(if (mapPrefs.isLiveBusesEnabled == false || lines.isEmpty()) false else true)
        }
    }

    override fun provideUi(container: View) {
        (container as ViewGroup).inflate(R.layout.include_live_buses_layout, true)
        container.setVisible(true)
    }

    override fun displayDialog(activity: Activity) {
        fun settingsDialog() {
            // Each stored favourite href is compared with the absolute form of each loaded line's
            // href; favourites with no matching loaded line are dropped.
            val selectedLines = favouritesPref.retrieve()
                    .lines
                    .map { it.href }
                    .mapNotNull { lines.firstOrNull { line -> line.href.toLink().toAbs().href == it } }
                    .toCollection(ArrayList<Line>())
            FavouriteLinesDialogFragment.newInstance(lines, selectedLines).apply {
                favouriteCallback = { line, callback -> if (callback) favouritesPref.favouriteAndSync(line) else favouritesPref.unfavouriteAndSync(line) }
                // On dismissal the feature is toggled off when the list passed to the listener is
                // empty.
                dismissListener = { toggleCallback(if (it.isEmpty()) false else true) }
                show((activity as AppCompatActivity).supportFragmentManager, "live-buses-config")
            }
        }

        // Before the first load this only triggers loadLines and shows no dialog; the user has to
        // ask again.
        if (linesLoaded == false) loadLines() else {
            activity.apply {
                synchronized(activity) {
                    // No dialog is shown for an activity that is not ready.
                    if (this.isReady() == false) {
                        return@apply
                    }
                    runOnUiThread { settingsDialog() }
                }
            }
        }
    }
}
