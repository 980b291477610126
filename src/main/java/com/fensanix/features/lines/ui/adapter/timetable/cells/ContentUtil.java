/*
 * Builds or reuses one cell of the timetable grid, keeping its time TextView and overlay in a
 * holder stored as the view's tag. The caller passes the cell's position together with the current
 * selection. Each call sets the text, content description, colours, overlay visibility and click
 * listener again, so a recycled cell shows nothing of its previous position.
 */
package com.fensanix.features.lines.ui.adapter.timetable.cells;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fensanix.features.lines.ui.adapter.timetable.TimetableUtils;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.moose.R;

public final class ContentUtil {

    private ContentUtil() {
    }

    private static class ContentViewHolder {
        TextView time;
        View overlay;
    }

    /**
     * One time cell. Rows are striped like the row headers. The selected row and column are
     * marked with the overlay, and the selected cell itself is drawn in the accent colours.
     */
    public static View getContentView(View view, ViewGroup parent, String time, int row, int column,
                                      int selectedRow, int selectedColumn, String stationName,
                                      View.OnClickListener onClickListener) {
        ContentViewHolder viewHolder;
        if (view == null) {
            view = ViewExtKt.inflate(parent, R.layout.table_content, false);
            viewHolder = new ContentViewHolder();
            viewHolder.time = view.findViewById(R.id.cell_content_time);
            viewHolder.time.setTypeface(ResourcesCompat.getFont(parent.getContext(), R.font.regular));
            viewHolder.overlay = view.findViewById(R.id.cell_overlay);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) view.getTag();
        }

        viewHolder.time.setText(time);
        // Screen readers hear the station name followed by the time, such as the name then 08:15,
        // rather than the bare time.
        view.setContentDescription(stationName + " " + time);

        // Both indices must match, so with row 2 and column 3 selected only cell (2, 3) gets the
        // accent colours.
        if (row == selectedRow && column == selectedColumn) {
            view.setBackgroundColor(ResourceExtKt.resolveColor(R.attr.accent_primary, parent.getContext()));
            viewHolder.time.setTextColor(ResourceExtKt.resolveColor(R.attr.text_accent_primary, parent.getContext()));
        } else {
            // The colour attributes depend on the row alone, so every unselected cell in a row
            // shares one stripe.
            view.setBackgroundColor(ResourceExtKt.resolveColor(TimetableUtils.getBackgroundColorForPosition(row), parent.getContext()));
            viewHolder.time.setTextColor(ResourceExtKt.resolveColor(TimetableUtils.getTextColorForPosition(row), parent.getContext()));
        }

        // INVISIBLE keeps the overlay's space, so the grid does not shift when the selection moves.
        if (row == selectedRow || column == selectedColumn) {
            // Every cell sharing the selected row or column shows the overlay, forming a cross
            // through the selected cell; with row 2 and column 3 selected, cell (2, 7) and cell
            // (5, 3) both show it.
            viewHolder.overlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overlay.setVisibility(View.INVISIBLE);
        }

        // Set on each bind, so a recycled cell drops the listener it had at its previous position.
        view.setOnClickListener(onClickListener);
        return view;
    }
}
