package com.fensanix.framework.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.fensanix.api.model.AboutItem
import com.fensanix.config.ConfigLoader
import com.fensanix.config.api.Config
import com.fensanix.framework.R
import com.fensanix.framework.util.serialiser.JsonConverter
import com.squareup.moshi.Moshi

/**
 * Builds extra about-screen rows for the app version, package name and config version. The version
 * and package rows are AboutItem subclasses that fill additionalInfo inside invalidate, so their
 * text uses whatever context is passed at that call. The config row sets its text once when built
 * and, on click, shows the whole loaded config as indented JSON in a dialog.
 */
object ExtraAboutItems {

    fun getAppVersionAboutItem(context: Context, buildName: String): AboutItem {
        return object : AboutItem(
            itemType = AboutItem.AboutItemType.Item,
            title = context.getString(R.string.about_app_version)
        ) {
            override fun invalidate(context: Context) {
                // Recomputed on every invalidate, so theme colours are resolved against the
                // current context.
                additionalInfo = getColouredAppVersion(context, buildName)
            }
        }
    }

    fun getAppPackageAboutItem(context: Context): AboutItem {
        return object : AboutItem(
            itemType = AboutItem.AboutItemType.Item,
            title = context.getString(R.string.about_app_package)
        ) {
            override fun invalidate(context: Context) {
                additionalInfo = SpannableString(context.packageName)
            }
        }
    }

    fun getConfigAboutItem(context: Context): AboutItem {
        return AboutItem().apply {
            title = "Config version"
            additionalInfo =
                SpannableString(ConfigLoader.getInstance().config.version.toString())
            listener = object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Serialised on each click with a four-space indent, using the adapters
                    // JsonConverter registers.
                    val jsonConfig = JsonConverter.addAdapters(Moshi.Builder())
                        .build()
                        .adapter<Config>(Config::class.java)
                        .indent("    ")
                        .toJson(ConfigLoader.getInstance().config)
                    AlertDialog.Builder(v.context)
                        .setMessage(jsonConfig)
                        .show()
                }
            }
        }
    }

    private fun getColouredAppVersion(c: Context, buildName: String): SpannableString {

        // everything up to and including the last dot is tinted tertiary, the rest primary
        val lastDot = buildName.lastIndexOf(".") + 1
        // lastDot is the index just after the last dot. "1.4.2" gives 4 and the prefix "1.4.",
        // while a name with no dot gives 0 and an empty prefix.
        val coloredText = buildName.substring(0, lastDot)
        val appVersion =
            SpannableString("$buildName-${ConfigLoader.getInstance().config.version}")
        val colorForegroundSpan =
            ForegroundColorSpan(resolveColor(R.attr.text_base1_tertiary, c))
        appVersion.setSpan(
            colorForegroundSpan,
            0,
            coloredText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val secondForegroundSpan =
            ForegroundColorSpan(resolveColor(com.fensanix.R.attr.text_base1_primary, c))
        appVersion.setSpan(
            secondForegroundSpan,
            coloredText.length,
            appVersion.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return appVersion
    }
}
