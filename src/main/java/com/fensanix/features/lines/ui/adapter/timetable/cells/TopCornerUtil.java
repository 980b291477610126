/*
 * Builds the top-left corner cell of the timetable, which shows an expand or close icon matching
 * the row header state. It takes the colours of the timetable's first line when that line has
 * them, and otherwise falls back to the accent theme colours.
 */
package com.fensanix.features.lines.ui.adapter.timetable.cells;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensanix.features.lines.Timetable;
import com.fensanix.features.lines.api.Line;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableUtils;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.moose.R;

public final class TopCornerUtil {

    private TopCornerUtil() {
    }

    private static class TopCornerViewHolder {
        View alpha;
        ImageView expandContractIndicator;
    }

    public static View getTopCornerView(View convertView, ViewGroup parent, TimetableUtils.RowHeaderState rowHeaderState, View.OnClickListener onClickListener, Timetable data) {
        TopCornerViewHolder viewHolder;
        // The click listener is attached only when inflating, so a recycled view keeps the
        // listener it was first given.
        if (convertView == null) {
            convertView = ViewExtKt.inflate(parent, R.layout.table_top_corner, false);
            convertView.setOnClickListener(onClickListener);
            viewHolder = new TopCornerViewHolder();
            viewHolder.alpha = convertView.findViewById(R.id.alpha);
            viewHolder.expandContractIndicator = convertView.findViewById(R.id.expandIndicator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TopCornerViewHolder) convertView.getTag();
        }

        Drawable drawable;
        // The theme accent colours are the defaults, kept when no line colours are available.
        int backgroundColor = ResourceExtKt.resolveColor(R.attr.accent_primary, parent.getContext());
        int foregroundColor = ResourceExtKt.resolveColor(R.attr.text_accent_primary, parent.getContext());
        String secondaryBackground = null;

        if (data != null && data.getLineLinks() != null) {
            // When getLineLinks is non-null it is expected to hold at least one entry, and only
            // the first line's colours are used.
            Line firstLine = data.getLineLinks().get(0);
            if (firstLine != null && firstLine.getColors() != null) {
                    backgroundColor = firstLine.getLineBackgroundColour(parent.getContext());
                    foregroundColor = firstLine.getLineForegroundColour(parent.getContext());
                    secondaryBackground = firstLine.getColors().getSecondaryBackground();
            }
        }

        // Expanded shows the close icon and any other state shows the expand icon, each tinted
        // with the foreground colour so it contrasts with the background set below.
        if (rowHeaderState == TimetableUtils.RowHeaderState.expanded) {
            drawable = ResourceExtKt.getDrawable(parent.getContext(), R.drawable.ic_timetable_close, foregroundColor);
        } else {
            drawable = ResourceExtKt.getDrawable(parent.getContext(), R.drawable.ic_timetable_expand, foregroundColor);
        }
        viewHolder.expandContractIndicator.setImageDrawable(drawable);
        convertView.setBackgroundColor(backgroundColor);
        // The alpha view is hidden when the line defines a non-empty secondary background, and
        // shown otherwise, including when no line colours were found.
        if (secondaryBackground != null && !secondaryBackground.isEmpty()) {
            viewHolder.alpha.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.alpha.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
