/*
 * Lets the user pick which feature screen the app opens on and shows the current pick as an
 * about-screen row. invalidate and onClick build the same list from the framework's navigation
 * items: feature entries only, sorted by order, minus feedback and settings. The pick is stored
 * under "initial_screen" as the simple class name of the screen's activity, defaulting to the
 * first listed screen. Confirming the dialog saves that name, updates the row text through
 * setCurrentScreen, tracks the label and asks an AboutActivity host to refresh. The preferences
 * field is set only in invalidate, so invalidate must run before onClick dereferences it.
 */
package com.fensanix

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.fensanix.api.model.AboutItem
import com.fensanix.features.about.ui.activity.AboutActivity
import com.fensanix.framework.frameworkComponent
import com.fensanix.framework.ui.navigationdrawer.model.FeatureMenuItem
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.tracking.Tracker

class InitialScreenAboutItem : AboutItem(itemType = AboutItem.AboutItemType.Item), View.OnClickListener {

    private var preferences: SharedPreferences? = null

    init {
        listener = this
    }

    override fun invalidate(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)

        title = context.getString(R.string.initial_screen_about_item)

        // Feature screens in menu order, without feedback and settings
        val menuItems = context.frameworkComponent()
            .navigationItems()
            .filter { it.value is FeatureMenuItem }
            .toList()
            .map { (id, item) -> id to item as FeatureMenuItem }
            .sortedBy { it.second.order }
            .filter { it.first != R.id.menu_feedback && it.first != R.id.menu_settings }
            .toList()

        // With no feature screens the row keeps its title but gets no extra text.
        if (menuItems.isEmpty()) return
        // Default is the first sorted screen: with A at order 1 and B at order 2 and nothing
        // stored, A's activity name is used; that first item must have an activity or !! throws.
        val initialScreen = preferences!!.getString(
            "initial_screen",
            menuItems.first().second.activity!!.simpleName
        )
        // A stored name that matches no screen in the filtered list gives -1.
        val current = menuItems.indexOfFirst { it.second.activity?.simpleName == initialScreen }
        // On -1 the extra text is left as it was.
        if (current > -1) {
            // Titles come from the same sorted list, so index current lines up with menuItems.
            val items = menuItems.map { it.second.title }.toTypedArray()
            setCurrentScreen(context, items[current].toString())
        }
    }

    /**
     * Sets the extra text to the given label in bold and the theme's alt accent colour, the same
     * styling the dark theme row uses.
     */
    private fun setCurrentScreen(context: Context, current: String) {
        val spannedCurrent = SpannableString(current)
        spannedCurrent.setSpan(
            ForegroundColorSpan(R.attr.alt_accent_primary.resolveColor(context)),
            0,
            spannedCurrent.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannedCurrent.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            spannedCurrent.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        additionalInfo = spannedCurrent
    }

    override fun onClick(v: View) {
        val context = v.context

        // Feature screens in menu order, without feedback and settings
        val menuItems = context.frameworkComponent()
            .navigationItems()
            .filter { it.value is FeatureMenuItem }
            .toList()
            .map { (id, item) -> id to item as FeatureMenuItem }
            .sortedBy { it.second.order }
            .filter { it.first != R.id.menu_feedback && it.first != R.id.menu_settings }
            .toList()

        if (menuItems.isEmpty()) return

        val initialScreen = preferences!!.getString(
            "initial_screen",
            menuItems.first().second.activity!!.simpleName
        )
        var current = menuItems.indexOfFirst { it.second.activity?.simpleName == initialScreen }
        // Unlike invalidate, an unmatched name falls back to preselecting the first screen, so the
        // dialog opens with a checked row and current is a valid index.
        if (current < 0) current = 0

        val items = menuItems.map { it.second.title }.toTypedArray()
        AlertDialog.Builder(v.context)
            .setTitle(R.string.initial_screen_dialog_title)
            .setSingleChoiceItems(items, current) { _, which ->
                current = which
            }
            .setPositiveButton(R.string.done) { _, _ ->
                if (current > -1) {
                    // Saves the activity's simple name, the same value invalidate and this method
                    // match on.
                    preferences!!.edit()
                        .putString("initial_screen", menuItems[current].second.activity?.simpleName)
                        .apply()

                    // Updates the row text directly from the chosen title instead of rerunning
                    // invalidate.
                    setCurrentScreen(v.context, items[current].toString())

                    // The safe call allows for a null title, which is tracked as an empty name.
                    val name = items[current]?.toString() ?: ""
                    Tracker.tappedChangeInitialScreen(v.context, name)

                    (v.context as? AboutActivity)?.refreshItems()
                }
            }
            .show()
    }
}
