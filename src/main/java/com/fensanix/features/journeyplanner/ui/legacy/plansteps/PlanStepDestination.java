/*
 * A plan step of type Destination that carries a LatLng and returns the ic_jp_end drawable as its
 * indicator.
 */
package com.fensanix.features.journeyplanner.ui.legacy.plansteps;

import android.text.SpannableString;

import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.moose.R;
import com.google.android.gms.maps.model.LatLng;

public class PlanStepDestination extends PlanStep {
    private LatLng location;

    public PlanStepDestination(LatLng location, String first, String last) {
        // Note the argument order: last is wrapped as the spannable text and first is passed as
        // the plain string to PlanStep, the reverse of the parameter order.
        super(PlanStepType.Destination, new SpannableString(last), first);
        this.location = location;
    }

    @Override
    public int getIndicator() {
        return R.drawable.ic_jp_end;
    }

    public LatLng getLocation() {
        return location;
    }
}
