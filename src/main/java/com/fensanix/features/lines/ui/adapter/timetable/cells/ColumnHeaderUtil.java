/*
 * Builds or reuses the header view of one timetable column. A new view is inflated and its title
 * TextView kept in a holder stored as the view's tag; a recycled view gets that holder back from
 * its tag. Each call then sets the title, text colour and background again, so nothing from the
 * view's earlier column remains.
 */
package com.fensanix.features.lines.ui.adapter.timetable.cells;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fensanix.features.lines.Timetable;
import com.fensanix.features.lines.api.Line;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.moose.R;

public final class ColumnHeaderUtil {

    private ColumnHeaderUtil() {
    }

    private static class ColumnHeaderViewHolder {
        TextView lineTitle;
    }

    /**
     * The header of a journey column shows the line the journey runs on, in that line's colours.
     * Without a line the accent colours and an empty title are used.
     */
    public static View getColumnHeaderView(View view, ViewGroup parent, int column, Timetable data) {
        ColumnHeaderViewHolder viewHolder;
        // A null view means there is nothing to reuse; the font is set only here, since a reused
        // view already carries it.
        if (view == null) {
            view = ViewExtKt.inflate(parent, R.layout.table_column_header, false);
            viewHolder = new ColumnHeaderViewHolder();
            viewHolder.lineTitle = view.findViewById(R.id.cell_column_line_title);
            viewHolder.lineTitle.setTypeface(ResourcesCompat.getFont(parent.getContext(), R.font.medium));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ColumnHeaderViewHolder) view.getTag();
        }

        // These defaults are kept whenever the column has no journey or no line, so a reused
        // header never keeps a previous line's colours.
        int backgroundColor = ResourceExtKt.resolveColor(R.attr.accent_primary, parent.getContext());
        int foregroundColor = ResourceExtKt.resolveColor(R.attr.text_accent_primary, parent.getContext());
        String title = "";

        // A column past the end of the journey list, such as column 5 when there are 5 journeys,
        // keeps the defaults instead of reading out of range.
        if (data != null && data.getJourneys() != null && column < data.getJourneys().size()) {
            Line line = data.getJourneys().get(column).getLineReference();
            if (line != null) {
                title = line.getTitle();
                backgroundColor = line.getLineBackgroundColour(parent.getContext());
                foregroundColor = line.getLineForegroundColour(parent.getContext());
            }
        }

        viewHolder.lineTitle.setText(title);
        viewHolder.lineTitle.setTextColor(foregroundColor);
        view.setBackgroundColor(backgroundColor);

        return view;
    }
}
