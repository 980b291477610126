/*
 * Screen that shows the GPS more-info layout and hands all GPS prompting to an injected
 * GpsUiHelperMoreInfo. It forwards its resume, pause and destroy callbacks and its permission and
 * activity results to that helper. It closes itself once the helper reports that GPS was turned
 * on.
 */
package com.fensanix.moose.ui.gps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.gps.ui.GpsUiHelper;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseModuleProviderKt;

import javax.inject.Inject;

public class GpsMoreInfoActivity extends BaseActivity implements GpsUiHelper.Listener {
	private static final String TAG = GpsMoreInfoActivity.class.getSimpleName();

	@Inject
    public GpsUiHelperMoreInfo gpsUiHelperMoreInfo;

	public static Intent getIntent(Context context) {
		Intent i = new Intent(context, GpsMoreInfoActivity.class);
		// NEW_TASK lets this intent be started from a context that is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Injection must run before setUp below, or gpsUiHelperMoreInfo is still null.
        MooseModuleProviderKt.mooseComponent(this).inject(this);

		setContentView(R.layout.activity_gps_more_info);

		setDisplayUp(true);

        // Runs after setContentView because the helper looks up its button by id in this
        // activity's views.
        gpsUiHelperMoreInfo.setUp(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

        gpsUiHelperMoreInfo.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

        gpsUiHelperMoreInfo.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		gpsUiHelperMoreInfo.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1258 is passed on; results for any other code are ignored.
		switch (requestCode) {
		case 1258:
            gpsUiHelperMoreInfo.receivedTurnOnGpsResult();
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Only request code 19 is passed on; the permissions and grant arrays are not read, the
		// helper rechecks state itself.
		case 19:
            gpsUiHelperMoreInfo.receivedLocationPermissionResult();
			break;
		}
	}

	/**
	 * Nothing to do when the prompt appears on this screen.
	 */
	@Override
	public void gpsPromptDisplayed() {
	}

	@Override
	public void turnedOnGPS() {
		finish();
	}

}
