/*
 * A Walk plan step that carries the walked path, its distance and a pace count, and returns the
 * walk drawable as its indicator.
 */
package com.fensanix.features.journeyplanner.ui.legacy.plansteps;

import android.text.SpannableString;

import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.moose.R;

import java.util.List;

import net.callumtaylor.geojson.LngLatAlt;

public class PlanStepWalk extends PlanStep {
    private List<LngLatAlt> path;
    private int distance;
    private int paces;

    public PlanStepWalk(String first, List<LngLatAlt> path, int distance, String last, int paces) {
        // Here first, not last, is wrapped as the spannable text, which is the opposite of the
        // destination and leave-at steps.
        super(PlanStepType.Walk, new SpannableString(first), last);
        // The list is stored by reference, so later changes made by the caller show through
        // getPath.
        this.path = path;
        this.distance = distance;
        this.paces = paces;
    }

    public int getPaces() {
        return paces;
    }

    public List<LngLatAlt> getPath() {
        return path;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public int getIndicator() {
        return R.drawable.ic_jp_walk;
    }
}
