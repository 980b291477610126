/*
 * A plan step of type LeaveAt that carries a LatLng and returns the ic_jp_start drawable as its
 * indicator; it is built the same way as PlanStepDestination.
 */
package com.fensanix.features.journeyplanner.ui.legacy.plansteps;

import android.text.SpannableString;

import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.moose.R;
import com.google.android.gms.maps.model.LatLng;

public class PlanStepLeaveAt extends PlanStep {
    private LatLng location;

    public PlanStepLeaveAt(LatLng location, String first, String last) {
        // As in PlanStepDestination, last becomes the spannable text and first the plain string.
        super(PlanStepType.LeaveAt, new SpannableString(last), first);
        this.location = location;
    }

    @Override
    public int getIndicator() {
        return R.drawable.ic_jp_start;
    }

    public LatLng getLocation() {
        return location;
    }
}
