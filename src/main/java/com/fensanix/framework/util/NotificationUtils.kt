/*
 * Sets up and posts Android notifications that share one vibration pattern and the default
 * notification sound. On API 26 and later, createNotificationChannel builds a channel with
 * vibration, sound, lights and badge, then registers it with the system NotificationManager; on
 * older versions it returns at once. getNotificationBuilder returns a NotificationCompat builder
 * preset for a channel id, and the caller builds it and hands the Notification with an id to
 * sendNotification. On API 26 and later the channel should be registered before posting on its id,
 * because a notification on an unregistered channel is not shown.
 */
package com.fensanix.framework.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

object NotificationUtils {

  //Vibrate for Delay,Vibrate,Sleep,Vibrate
  private val NOTIFICATION_VIBRATE_PATTERN = longArrayOf(0, 500, 50, 300)

  /**
   * Builds the channel object but does not register it; createNotificationChannel passes it to the
   * system.
   */
  @RequiresApi(Build.VERSION_CODES.O)
  private fun getNotificationChannel(
    channelId: String,
    channelName: String,
    channelDescription: String,
    notificationLightsColor: Int,
    notificationImportance: Int
  ): NotificationChannel {
    val notificationChannel =
      NotificationChannel(channelId, channelName, notificationImportance)
    notificationChannel.description = channelDescription
    notificationChannel.enableVibration(true)
    notificationChannel.vibrationPattern = NOTIFICATION_VIBRATE_PATTERN
    // Uses the device's default notification sound, tagged with notification usage so it plays
    // through the notification audio stream.
    notificationChannel.setSound(
      RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
      AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
    )
    notificationChannel.enableLights(true)
    notificationChannel.lightColor = notificationLightsColor
    notificationChannel.setShowBadge(true)
    return notificationChannel
  }

  @JvmStatic
  fun createNotificationChannel(
    context: Context,
    channelId: String,
    channelName: String,
    channelDescription: String,
    lightsColor: Int,
    importance: Int
  ) {
    // Channels exist only from API 26. Below that, the sound and vibration set in
    // getNotificationBuilder apply instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return
    }

    // Registering again with an existing id does not change that channel's sound, vibration or
    // lights.
    val nmgr = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    nmgr.createNotificationChannel(
      getNotificationChannel(
        channelId, channelName, channelDescription,
        lightsColor, importance
      )
    )
  }

  @JvmStatic
  fun getNotificationBuilder(
    context: Context,
    channelId: String
  ): NotificationCompat.Builder {
    // The vibrate and sound settings here take effect only below API 26; on newer versions the
    // channel's settings are used.
    return NotificationCompat.Builder(context, channelId)
      .setVibrate(NOTIFICATION_VIBRATE_PATTERN)
      .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
      .setChannelId(channelId)
  }

  @JvmStatic
  fun sendNotification(context: Context, notificationId: Int, notification: Notification) {
    val nmgr = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    // Posting again with an id that is still showing replaces that notification.
    nmgr.notify(notificationId, notification)
  }
}
