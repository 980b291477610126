/*
 * Builds or reuses the left-hand stop-name cell for one timetable row. It colours the cell with
 * alternating stripes, or with caution colours when the stop has active alerts, and marks the row
 * equal to productionRowIndex with an overlay. The adapter supplies alerts and selectedDate, and
 * TimetableUtils supplies the stripe attributes.
 */
package com.fensanix.features.lines.ui.adapter.timetable.cells;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fensanix.features.lines.Timetable;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableAdapter;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableUtils;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.moose.R;
import com.fensanix.moose.util.ClassExtKt;

import java.util.ArrayList;

import org.joda.time.LocalTime;

public final class RowHeaderUtil {

    private RowHeaderUtil() {
    }

    /**
     * Holds the cached child views, stored as the cell's tag so that recycled cells skip
     * findViewById.
     */
    private static class RowHeaderViewHolder {
        TextView stopName;
        View rowOverlay;
    }

    public static View getRowHeaderView(TimetableAdapter adapter, View view, ViewGroup parent, int row, int productionRowIndex, Timetable data, View.OnClickListener onClickListener, float initialWidth) {
        RowHeaderViewHolder viewHolder;
        // A recycled view is reused only when its width equals initialWidth; otherwise a fresh one
        // is inflated, so cells laid out at another header width are not reused.
        if (view != null && view.getWidth() == initialWidth) {
            viewHolder = (RowHeaderViewHolder) view.getTag();
        } else {
            view = ViewExtKt.inflate(parent, R.layout.table_row_header, false);
            viewHolder = new RowHeaderViewHolder();
            viewHolder.stopName = view.findViewById(R.id.cell_row_stop_name);
            viewHolder.stopName.setTypeface(ResourcesCompat.getFont(parent.getContext(), R.font.regular));
            viewHolder.rowOverlay = view.findViewById(R.id.row_overlay);
            view.setTag(viewHolder);
        }

        // Colours are reset on every call because a recycled view keeps the previous row's
        // colours.
        view.setBackgroundColor(ResourceExtKt.resolveColor(TimetableUtils.getBackgroundColorForPosition(row), parent.getContext()));
        viewHolder.stopName.setTextColor(ResourceExtKt.resolveColor(TimetableUtils.getTextColorForPosition(row), parent.getContext()));

        // row must be a valid index into the waypoint list.
        if (data != null && data.getWaypoints() != null) {
            viewHolder.stopName.setText(data.getWaypoints().get(row).getStop().getCommonName());

            // adapter.alerts are filtered by the stop's href and passed to active with the
            // selected date at the current time of day. Any non-empty result replaces the stripe
            // colours with caution colours.
            if (!ClassExtKt.active(ClassExtKt.filterHref(
                            adapter.alerts,
                            data.getWaypoints().get(row).getStop().getHref(),
                            new ArrayList<>()),
                            adapter.selectedDate.toDateTime(LocalTime.now())).isEmpty()) {
                view.setBackgroundColor(ResourceExtKt.resolveColor(R.attr.caution_primary, viewHolder.stopName.getContext()));
                viewHolder.stopName.setTextColor(ResourceExtKt.resolveColor(R.attr.text_caution_primary, viewHolder.stopName.getContext()));
            }
        }

        view.setOnClickListener(onClickListener);

        // Both branches set visibility because a recycled view may carry the overlay from another
        // row; INVISIBLE keeps the overlay's layout space.
        if (row == productionRowIndex) {
            viewHolder.rowOverlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rowOverlay.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
