/*
 * GPS prompt for the more-info screen, with no container to hide. The enable button stays visible,
 * and showPrompt only toggles whether it is enabled. When enabling, it relabels the button by GPS
 * state and notifies the listener. setUp binds the button, registers with gpsHelper and starts
 * with the button disabled; unlike the journey-planner helper, setUp itself never calls enableGps.
 */
package com.fensanix.moose.ui.gps;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.fensanix.framework.util.gps.GpsUtils;
import com.fensanix.framework.util.gps.ui.GpsUiHelper;
import com.fensanix.moose.R;

import javax.inject.Inject;

public class GpsUiHelperMoreInfo extends GpsUiHelper {
	private Button enableButton;

	@Inject
	public GpsUiHelperMoreInfo() {
	}

	public void setUp(Activity activity, Listener listener) {
		this.activity = activity;
		this.listener = listener;

		// Binding comes before showPrompt(false) below, which calls setEnabled on enableButton.
		setUpViews();

		gpsHelper.setUp(activity, this, "GpsMoreInfoActivity");
		
		showPrompt(false);
	}
	
	private void setUpViews() {
		enableButton = (Button) activity.findViewById(R.id.enable_gps_button);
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
		// showPrompt(false) disables the button but leaves its last label in place.
		enableButton.setEnabled(show);
		if (show) {
			GpsUtils.GpsState state = GpsUtils.getGpsState(activity);
            switch (state) {
                case PermissionOnGpsOff:
                    enableButton.setText(R.string.no_gps_button_turn_on);
                    break;
                case PermissionOffCanPrompt:
                    enableButton.setText(R.string.no_gps_button_enable);
                    break;
                case PermissionOffOpenSettings:
                    // Uses a different settings label from the journey-planner helper for the same
                    // state.
                    enableButton.setText(R.string.no_gps_button_system_settings);
                    break;
            }
			listener.gpsPromptDisplayed();
		}
	}
}
