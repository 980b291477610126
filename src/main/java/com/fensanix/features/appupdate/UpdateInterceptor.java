/*
 * OkHttp interceptor that checks every response for app-update signals. A successful response
 * passes through unchanged, but an "x-client-update-available" header on it is parsed for this
 * build's platform URL. That URL is turned into a low-priority notification at most once every
 * seven days, with the timing kept in shared preferences. An unsuccessful response has its body
 * read fully into a buffer and parsed as a forced-update body; when the reference matches,
 * ForcedUpdateActivity is launched with the platform's URL. The buffered bytes are then wrapped in
 * a new body so the caller can still read the error. UpdateUtils creates the channel these
 * notifications use.
 */
package com.fensanix.features.appupdate;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.fensanix.features.appupdate.models.AppUpdateLocation;
import com.fensanix.features.appupdate.models.DistributionPlatform;
import com.fensanix.features.appupdate.models.ForcedUpdateResponse;
import com.fensanix.framework.R;
import com.fensanix.framework.util.NotificationUtils;
import com.fensanix.framework.util.serialiser.JsonConverter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.joda.time.DateTime;
import org.joda.time.Days;

public final class UpdateInterceptor implements Interceptor {

	private static final String TAG = UpdateInterceptor.class.getSimpleName();

	/**
	 * Minimum gap in whole days; Days.daysBetween truncates, so 6 days and 23 hours still counts
	 * as 6 and suppresses the notification.
	 */
	private static final int DAYS_BETWEEN_NOTIFICATIONS = 7;

	private static final String KEY_PREFERENCES_NAME = "notification_preferences";
	private static final String KEY_DIALOG_LAST_SHOWN = "dialog_last_shown";

	/**
	 * A fixed ID, so each new update notification replaces the previous one instead of stacking.
	 */
	private static final int UPDATE_NOTIFICATION_ID = 965236;

	public static final String UPDATE_NOTIFICATION_CHANNEL_ID = "update_channel";

	private final Context context;
	private final int notificationIcon;

	/**
	 * Reference value in an error body that marks it as a forced upgrade; bodies with any other
	 * reference are left alone.
	 */
	private static final int KEY_APP_UPDATE_REFERENCE = 40000;
	/**
	 * Only the URL tagged with this platform is used, both from the header and from the
	 * forced-update body.
	 */
	private static final DistributionPlatform DISTRIBUTION_PLATFORM = DistributionPlatform.GOOGLE;

	public UpdateInterceptor(Context context, int notificationIcon) {
		this.context = context;
		this.notificationIcon = notificationIcon;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Response successResponse = chain.proceed(chain.request());

		if (successResponse.isSuccessful()) {
			getAndDisplayMarketNotificationIfRequired(successResponse);
			return successResponse;
		}

		// The original body can be read only once, so it is drained into a buffer;
		// checkForcedUpgrade parses a clone, leaving the bytes available for the rebuilt body.
		BufferedSource source = successResponse.body().source();
		Buffer buffer = new Buffer();
		buffer.writeAll(source);

		checkForcedUpgrade(buffer);

		// The rebuilt body keeps the original Content-type and falls back to application/json when
		// that header is absent.
		MediaType mediaType = MediaType.parse(successResponse.header("Content-type", "application/json"));
		byte[] bytes = buffer.readByteArray();
		ResponseBody responseBody = ResponseBody.create(mediaType, bytes);

		// Swapping in the new body lets downstream code still read the error body that was
		// consumed above.
		return successResponse.newBuilder().body(responseBody).build();
	}

	private void getAndDisplayMarketNotificationIfRequired(Response successResponse) {
		// The header holds either a single URL or a comma-separated list of "url;market=PLATFORM"
		// entries.
		String marketUrls = successResponse.header("x-client-update-available", null);
		if (marketUrls != null) {
			String marketUrl = getMarketUrlFromHeader(marketUrls);
			if (marketUrl != null) {
				showAppUpdateNotificationIfRequired(marketUrl);
			}
		}
	}

	/**
	 * Without a comma, the whole header value is used as the URL and its platform is not checked.
	 */
	private String getMarketUrlFromHeader(String marketLink) {
		if (marketLink.contains(",")) {
			return getMarketUrlFromMultipleStores(marketLink);
		}
		return marketLink;
	}

	private String getMarketUrlFromMultipleStores(String linkString) {
		String[] links = linkString.split(",");
		List<AppUpdateLocation> locations = getAppUpdateLocationsFromHeader(links);
		return getUpdateUrlForPlatform(locations);
	}

	private void checkForcedUpgrade(Buffer buffer) {
		ForcedUpdateResponse response = getResponseAsForcedUpdateResponse(buffer);
		// A body that fails to parse becomes null and is treated as not being a forced upgrade.
		boolean isForcedUpgradeResponse = response != null && response.getReference() == KEY_APP_UPDATE_REFERENCE;

		if (isForcedUpgradeResponse) {
			// If no location matches the platform, url is null and is still passed on to the
			// activity.
			String url = getUpdateUrlForPlatform(response.getUpdateLocations());
			Intent intent = ForcedUpdateActivity.getIntent(context, url);
			context.startActivity(intent);
		}
	}

	private ForcedUpdateResponse getResponseAsForcedUpdateResponse(Buffer buffer) {
		try {
			// The app's adapters: plain Moshi has none for the ArrayList of update locations.
			Moshi moshi = JsonConverter.addAdapters(new Moshi.Builder()).build();
			JsonAdapter<ForcedUpdateResponse> jsonAdapter = moshi.adapter(ForcedUpdateResponse.class);
			// clone() reads from a copy, so the original buffer keeps its bytes for the rebuilt
			// response body.
			return jsonAdapter.fromJson(buffer.clone().readUtf8());
		} catch (Exception e) {
			return null;
		}
	}

	private void showAppUpdateNotificationIfRequired(String marketUrl) {
		if (shouldShowUpdateNotification()) {
			showAppUpdateNotification(marketUrl);
			// The timestamp is saved right after posting, which restarts the seven-day window.
			updateNotificationLastShown();
		}
	}

	private void showAppUpdateNotification(String url) {
		NotificationCompat.Builder builder =
				NotificationUtils.getNotificationBuilder(context, UPDATE_NOTIFICATION_CHANNEL_ID)
						.setSmallIcon(notificationIcon)
						.setContentTitle(context.getString(R.string.app_update_notification_title_default))
						.setAutoCancel(true)
						.setPriority(Notification.PRIORITY_LOW)
						.setLights(ContextCompat.getColor(context, R.color.app_update_notification_lights_colour_default),
								500,
								1500)
						.setContentText(context.getString(R.string.app_update_notification_short_text_default))
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(context.getString(R.string.app_update_notification_big_text_default)));

		// Public lock-screen visibility is set only on API 21 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		}

		Intent resultIntent = new Intent(Intent.ACTION_VIEW);
		resultIntent.setData(Uri.parse(url));
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(context, 0, resultIntent, 0);
		builder.setContentIntent(resultPendingIntent);

		Notification notification = builder.build();
		NotificationUtils.sendNotification(context, UPDATE_NOTIFICATION_ID, notification);
	}

	private List<AppUpdateLocation> getAppUpdateLocationsFromHeader(String[] locations) {
		List<AppUpdateLocation> updateLocations = new ArrayList<>();
		for (String location : locations) {
			String[] parts = location.split(";");
			// Entries without exactly one ';' are skipped, and after "market=" is stripped the
			// name must match a DistributionPlatform constant exactly, including case.
			if (parts.length == 2) {
				String platformName = parts[1].replace("market=", "");
				try {
					// Entries are added in header order, so getUpdateUrlForPlatform picks the
					// first matching one.
					updateLocations.add(new AppUpdateLocation(DistributionPlatform.valueOf(platformName), parts[0]));
				} catch (IllegalArgumentException e) {
					// Unknown platform names are skipped.
				}
			}
		}
		return updateLocations;
	}

	/**
	 * Returns the first location whose platform equals DISTRIBUTION_PLATFORM, or null when none
	 * matches or the list is empty.
	 */
	private String getUpdateUrlForPlatform(List<AppUpdateLocation> updateLocations) {
		for (AppUpdateLocation updateLocation : updateLocations) {
			if (updateLocation.getPlatform() == DISTRIBUTION_PLATFORM) {
				return updateLocation.getUrl();
			}
		}
		return null;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(KEY_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private boolean shouldShowUpdateNotification() {
		SharedPreferences prefs = getPrefs();
		// The empty-string default means no notification has been shown yet.
		String lastShownDateStr = prefs.getString(KEY_DIALOG_LAST_SHOWN, "");
		// Example: a notification last shown 7 days ago gives 7 >= 7, so it is shown again, while
		// one shown 3 days ago is suppressed.
		boolean shouldShowUpdateNotification = "".equals(lastShownDateStr) ||
				Days.daysBetween(new DateTime(lastShownDateStr), new DateTime()).getDays() >= DAYS_BETWEEN_NOTIFICATIONS;
		return shouldShowUpdateNotification;
	}

	private void updateNotificationLastShown() {
		SharedPreferences.Editor editor = getPrefs().edit();
		// Stored as the ISO string from DateTime.toString(), which the DateTime constructor in
		// shouldShowUpdateNotification parses back; apply writes it in the background.
		editor.putString(KEY_DIALOG_LAST_SHOWN, new DateTime().toString());
		editor.apply();
	}
}
