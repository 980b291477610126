/*
 * Drives a GPS prompt block in the journey-planner screen. setUp stores the activity and listener,
 * binds the container and button, registers with gpsHelper and hides the prompt. If the user has
 * never been asked for location permission, it also starts enabling GPS at once. showPrompt
 * overrides the base class hook: it relabels the button by GPS state, shows the container and
 * notifies the listener, or hides the container.
 */
package com.fensanix.moose.ui.gps;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.fensanix.framework.util.gps.GpsUtils;
import com.fensanix.framework.util.gps.LocationPermissionPreferences;
import com.fensanix.framework.util.gps.ui.GpsUiHelper;
import com.fensanix.moose.R;

import javax.inject.Inject;

public class GpsUiHelperJourneyPlanner extends GpsUiHelper {
	private View container;
	private Button enableButton;
	@Inject public LocationPermissionPreferences permissionPreferences;

	@Inject
	public GpsUiHelperJourneyPlanner() {
	}

	public void setUp(Activity activity, Listener listener) {
		this.activity = activity;
		this.listener = listener;

		// Views are bound first so the showPrompt call below finds container and enableButton set.
		setUpViews();

		gpsHelper.setUp(activity, this, "JourneyPlannerActivity");
		
		// The block starts hidden; only showPrompt(true) makes it visible.
		showPrompt(false);

		// Once the user has been prompted, enabling waits for a tap on the button instead.
		if (!permissionPreferences.wasUserPrompted()) {
			gpsHelper.enableGps();
		}
	}
	
	private void setUpViews() {
		container = activity.findViewById(R.id.gps_container);
		
		enableButton = (Button) activity.findViewById(R.id.gps_enable_button);
		enableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GpsUtils.getGpsState(activity);
				gpsHelper.enableGps();
			}
		});
	}
	
	@Override
	public void showPrompt(boolean show) {
		if (show) {
            GpsUtils.GpsState state = GpsUtils.getGpsState(activity);
            // A state other than these three keeps the button's previous text.
            switch (state) {
                case PermissionOnGpsOff:
                    enableButton.setText(R.string.no_gps_button_turn_on);
                    break;
                case PermissionOffCanPrompt:
                    enableButton.setText(R.string.no_gps_button_enable);
                    break;
                case PermissionOffOpenSettings:
                    enableButton.setText(R.string.no_gps_button_settings);
                    break;
            }
			container.setVisibility(View.VISIBLE);
			// The listener hears only about showing, never about hiding.
			listener.gpsPromptDisplayed();
		} else {
			container.setVisibility(View.GONE);
		}
	}
}
