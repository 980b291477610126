/*
 * Registers the notification channel that UpdateInterceptor posts update notifications to, using
 * the same channel ID and light colour. Channels exist only from Android O, so on older versions
 * it returns without doing anything. On O and later, a notification posted to a channel that does
 * not exist is not shown, so this has to run before any update notification.
 */
package com.fensanix.features.appupdate;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.fensanix.framework.R;
import com.fensanix.framework.util.NotificationUtils;

public final class UpdateUtils {

	public static void createUpdateNotificationChannel(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		String channelName = context.getString(R.string.update_notification_channel_name);
		String description = context.getString(R.string.update_notification_channel_description);
		int color = ContextCompat.getColor(context, R.color.app_update_notification_lights_colour_default);
		// 2 is the value of NotificationManager.IMPORTANCE_LOW, which matches the low priority the
		// notification itself sets.
		int importance = 2;
		NotificationUtils.createNotificationChannel(
				context, UpdateInterceptor.UPDATE_NOTIFICATION_CHANNEL_ID, channelName, description, color, importance);
	}

	/**
	 * The private constructor stops instantiation, so the class is used only through its static
	 * method.
	 */
	private UpdateUtils() {
		// Unused
	}

}
