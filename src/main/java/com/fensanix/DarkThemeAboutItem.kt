/*
 * Shows the stored night-mode choice as an about-screen row and lets the user change it in a
 * single-choice dialog. invalidate reads the "dark_mode" int from default shared preferences and
 * renders its label as bold accent-coloured extra text. onClick reads the same key, writes the
 * chosen mode and relaunches the hosting activity. The preferences field is only set in
 * invalidate, so invalidate must run before any click or the !! in onClick throws.
 */
package com.fensanix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.fensanix.api.model.AboutItem
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.tracking.Tracker

class DarkThemeAboutItem : AboutItem(itemType = AboutItem.AboutItemType.Item), View.OnClickListener {
    private var preferences: SharedPreferences? = null

    init {
        // Assigns this object to the inherited listener so that taps on the row reach onClick.
        listener = this
    }

    override fun invalidate(context: Context) {
        title = context.getString(R.string.dark_theme_about_item)

        preferences = PreferenceManager.getDefaultSharedPreferences(context)

        val darkMode = preferences!!.getInt("dark_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

        // Any stored value other than follow-system or yes, MODE_NIGHT_NO included, shows the off
        // label.
        val current = when (darkMode) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> context.getString(R.string.dark_theme_item_system)
            AppCompatDelegate.MODE_NIGHT_YES -> context.getString(R.string.dark_theme_item_on)
            else -> context.getString(R.string.dark_theme_item_off)
        }
        val spannedCurrent = SpannableString(current)
        // Both spans cover the whole label, from index 0 to its length.
        spannedCurrent.setSpan(ForegroundColorSpan(R.attr.alt_accent_primary.resolveColor(context)), 0, spannedCurrent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannedCurrent.setSpan(StyleSpan(Typeface.BOLD), 0, spannedCurrent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        additionalInfo = spannedCurrent
    }

    override fun onClick(v: View) {
        val modeTitles = arrayOf(v.context.getString(R.string.dark_theme_item_system), v.context.getString(R.string.dark_theme_item_on), v.context.getString(R.string.dark_theme_item_off))
        // Parallel to modeTitles: dialog row i maps to modeIds[i], so picking the second row
        // stores MODE_NIGHT_YES.
        val modeIds = intArrayOf(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO)

        // indexOf gives -1 for a stored value missing from modeIds, which leaves no row checked
        // when the dialog opens.
        var selectedModeId = modeIds.indexOf(preferences!!.getInt("dark_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM))

        AlertDialog.Builder(v.context)
                .setTitle(R.string.dark_theme_about_item)
                .setSingleChoiceItems(modeTitles, selectedModeId) { _, which ->
                    selectedModeId = which
                }
                .setPositiveButton(R.string.done) { _, _ ->
                    invalidate(v.context)

                    // Stores the mode constant rather than the row index, so invalidate and the
                    // next dialog can compare it directly.
                    preferences!!.edit().putInt("dark_mode", modeIds[selectedModeId]).apply()

                    // Restart the current activity without animation
                    val intent = (v.context as Activity).intent
                    // Reusing the activity's own intent with NO_ANIMATION reopens the same screen
                    // without a transition after finish.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

                    (v.context as Activity).finish()
                    v.context.startActivity(intent)

                    // Tracks the readable label of the chosen mode, not its numeric constant.
                    Tracker.tappedChangeTheme(v.context, modeTitles[selectedModeId].toString())
                }
                .show()
    }
}
