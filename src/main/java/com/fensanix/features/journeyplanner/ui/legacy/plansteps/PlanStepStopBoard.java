/*
 * A StopBoard plan step that ties together a stop, a line, a distance and a path of GeoJSON
 * points. Its location is the first point of that path, and its indicator is picked from the
 * stop's type.
 */
package com.fensanix.features.journeyplanner.ui.legacy.plansteps;

import android.text.SpannableString;

import com.fensanix.api.Stop;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.features.lines.api.Line;
import com.fensanix.framework.util.GeoJsonExtKt;
import com.fensanix.moose.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import net.callumtaylor.geojson.LngLatAlt;

public class PlanStepStopBoard extends PlanStep {
    private Stop stop;
    private Line line;
    private LngLatAlt location;
    private int distance;
    private List<LngLatAlt> path;

    public PlanStepStopBoard(SpannableString first, List<LngLatAlt> path, String last, Stop stop, Line line, int distance) {
        super(PlanStepType.StopBoard, first, last);
        // The path must be non-empty, since its first point is read here: an empty list throws
        // IndexOutOfBoundsException and a null list throws NullPointerException.
        this.location = path.get(0);
        this.path = path;
        this.stop = stop;
        this.line = line;
        this.distance = distance;
    }

    public Stop getStop() {
        return stop;
    }

    public Line getLine() {
        return line;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Converts the stored first path point through asLatLng on every call instead of keeping a
     * LatLng.
     */
    public LatLng getLocation() {
        return GeoJsonExtKt.asLatLng(location);
    }

    public List<LngLatAlt> getPath() {
        return path;
    }

    @Override
    public int getIndicator() {
        // The match is case-sensitive, so only exactly "tram" gets the tram icon. Any other type,
        // including a null type, gets the bus icon, while a null stop throws NullPointerException.
        if ("tram".equals(stop.getStopType())) {
            return R.drawable.ic_jp_tram_filled;
        } else {
            return R.drawable.ic_jp_bus_filled;
        }
    }
}
