/*
 * Blocking update screen with a single button that opens an update URL. getIntent puts the URL in
 * an extra and sets flags that clear the existing task, so the user cannot go back into the app
 * behind this screen. onCreate reads the URL back and wires the button to open it with a view
 * intent, and onResume reports the page to the tracker.
 */
package com.fensanix.features.appupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fensanix.framework.R;
import com.fensanix.framework.util.tracking.Tracker;

public class ForcedUpdateActivity extends AppCompatActivity {
	private static final String KEY_FORCED_UPDATE_URL = "forced_update_url";

	private static final String TAG = ForcedUpdateActivity.class.getSimpleName();

	public static Intent getIntent(Context context, String url) {
		Intent intent = new Intent(context, ForcedUpdateActivity.class);
		intent.putExtra(KEY_FORCED_UPDATE_URL, url);
		// NEW_TASK with CLEAR_TASK starts this screen in a fresh task with earlier activities
		// removed; NEW_TASK also allows it to be started from a non-activity context, as
		// UpdateInterceptor does.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forced_update);

		Button button = (Button) findViewById(R.id.update_button);
		// The URL is read once and captured as final so the click listener can use it.
		final String updateUrl = getIntent().getStringExtra(KEY_FORCED_UPDATE_URL);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadForcedUpdateUrl(updateUrl);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tracker.currentPage(this);
	}

	/**
	 * Hands the URL to whichever installed app handles view intents for it, such as a browser or a
	 * store app.
	 */
	public void loadForcedUpdateUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));

		startActivity(intent);
	}

}
