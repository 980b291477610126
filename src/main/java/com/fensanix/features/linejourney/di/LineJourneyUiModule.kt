/*
 * Registers LineJourneyActivity as this UI module's entry screen. On Android 8.0 and later it also
 * creates the notification channel "destination_channel" when the module is constructed, using a
 * localized name and description, Color.GREEN and maximum importance.
 */
package com.fensanix.features.linejourney.di

import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.fensanix.features.linejourney.ui.activity.LineJourneyActivity
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.util.NotificationUtils
import com.fensanix.moose.R
import javax.inject.Inject

class LineJourneyUiModule @Inject constructor(
    val context: Context
) : UiModule(context) {

    override val entryClass: Class<out AppCompatActivity> = LineJourneyActivity::class.java

    init {
        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.moose_notification_channel_name)
            val description = context.getString(R.string.moose_notification_channel_description)

            NotificationUtils.createNotificationChannel(context,
                    "destination_channel",
                    channelName,
                    description,
                    Color.GREEN,
                    NotificationManager.IMPORTANCE_MAX)
        }
    }
}
