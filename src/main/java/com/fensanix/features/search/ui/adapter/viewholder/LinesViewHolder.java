/*
 * Binds one transit line to a list row and makes the row open that line's detail screen when
 * tapped. setLine builds the title from the line and its linked lines, then highlights the search
 * filter in the title, description and operator text. It also shows or hides the colour swatch,
 * operator and alert views according to the caller's flags. A holder is reused for different
 * lines, so each bind sets every optional view's visibility and replaces the click listener.
 */
package com.fensanix.features.search.ui.adapter.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.lines.api.Line;
import com.fensanix.features.lines.ui.activity.LineActivity;
import com.fensanix.features.search.ui.adapter.LinesAdapter;
import com.fensanix.framework.util.StringExtKt;
import com.fensanix.moose.R;
import com.fensanix.moose.util.MooseTracker;
import com.fensanix.moose.view.LineTextView;

import java.util.ArrayList;
import java.util.List;

public class LinesViewHolder extends RecyclerView.ViewHolder {

    private final LineTextView title;
    private final TextView description;
    private final View colour;
    private final TextView operator;

    private final View alertContainer;

    public LinesViewHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.line_title);
        description = itemView.findViewById(R.id.line_description);
        operator = itemView.findViewById(R.id.line_operator);

        colour = itemView.findViewById(R.id.line_color);

        alertContainer = itemView.findViewById(R.id.alert_container);
    }

    public void setLine(final LinesAdapter linesAdapter, final Line line, final String listName, final boolean trackTabSelections,
                        final String searchFilter, boolean showColour, boolean showOperatorName, boolean showServiceUpdates) {

        // The title gets the line itself first, then every line from its links, so a line with two
        // linked lines passes a list of three.
        ArrayList<Line> lines = new ArrayList<>();
        lines.add(line);
        lines.addAll(line.getLinks().getLines());
        title.setLines(lines);
        // Highlighting reads the text the title holds after setLines, so it must stay after the
        // previous line or it would highlight stale text from an earlier bind.
        title.setText(StringExtKt.highlight(String.valueOf(title.getText()), searchFilter));

        // A null or empty description hides the view instead of leaving a blank gap.
        if (line.getDescription() != null && !line.getDescription().isEmpty()) {
            description.setText(StringExtKt.highlight(line.getDescription(), searchFilter));
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        if (showColour) {
            colour.setBackgroundColor(line.getLineBackgroundColour(itemView.getContext()));
            colour.setVisibility(View.VISIBLE);
        } else {
            colour.setVisibility(View.GONE);
        }

        // The operator is shown only when the flag is set and the name is non-null; an empty name
        // still leaves the view visible.
        if (showOperatorName) {
            String operatorName = line.getOperatorName();
            if (operatorName != null) {
                operator.setText(StringExtKt.highlight(operatorName, searchFilter));
                operator.setVisibility(View.VISIBLE);
            } else {
                operator.setVisibility(View.GONE);
            }
        } else {
            operator.setVisibility(View.GONE);
        }

        alertContainer.setVisibility(showServiceUpdates ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind so it captures this call's line, filter and flag; the
        // adapter position it reports is read at tap time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MooseTracker.tappedSingleLine(itemView.getContext(), line);
                if (trackTabSelections) {
                    MooseTracker.performedSearch(itemView.getContext(), searchFilter, line.getName(), getAdapterPosition());
                }
                Intent intent = LineActivity.getIntentWithLine(v.getContext(), line);
                v.getContext().startActivity(intent);
            }
        });
    }
}
