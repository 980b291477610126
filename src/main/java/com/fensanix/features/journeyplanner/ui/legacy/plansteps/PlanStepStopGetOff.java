/*
 * A StopGetOff plan step that holds the Line and the LatLng of the stop where it is left; unlike
 * the other step types here, it supplies no indicator drawable.
 */
package com.fensanix.features.journeyplanner.ui.legacy.plansteps;

import android.text.SpannableString;

import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.features.lines.api.Line;
import com.google.android.gms.maps.model.LatLng;

public class PlanStepStopGetOff extends PlanStep {
    private LatLng location;
    private Line line;

    public PlanStepStopGetOff(SpannableString first, LatLng location, String last, Line line) {
        super(PlanStepType.StopGetOff, first, last);
        this.location = location;
        this.line = line;
    }

    public Line getLine() {
        return line;
    }

    public LatLng getLocation() {
        return location;
    }

    @Override
    public int getIndicator() {
        // Returns -1 rather than a drawable resource id, so any caller that loads the indicator as
        // a resource must check for this value.
        return -1;
    }
}
