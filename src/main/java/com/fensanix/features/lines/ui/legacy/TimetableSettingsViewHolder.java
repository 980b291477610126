/*
 * Binds one direction row in a timetable settings list. The row's label shows the destination
 * through a formatted string resource. The label and the arrow icon are tinted with an accent
 * colour when the row is selected, and with a tertiary text colour otherwise. Both colours are
 * resolved from theme attributes once per holder. Each bind replaces the row's click listener, so
 * a tap reports the holder's current adapter position to the given Listener.
 */
package com.fensanix.features.lines.ui.legacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.lines.DirectionObject;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.moose.R;

class TimetableSettingsViewHolder extends RecyclerView.ViewHolder {
    private final int accentColour;
    private final int normalColour;

    private final ImageView directionIndicator;
    private final TextView directionLabel;

    TimetableSettingsViewHolder(View itemView) {
        super(itemView);
        // Both colours are resolved once here instead of on every bind, so every later
        // setDirection call reuses the same two colour ints taken from the item view's context
        // theme.
        accentColour = ResourceExtKt.resolveInt(R.attr.alt_accent_primary, itemView.getContext());
        normalColour = ResourceExtKt.resolveInt(R.attr.text_base1_tertiary, itemView.getContext());
        directionIndicator = itemView.findViewById(R.id.direction_indicator);
        directionLabel = itemView.findViewById(R.id.direction_label);
    }

    void setDirection(DirectionObject directionObject, boolean selected, Listener listener) {
        directionLabel.setText(itemView.getContext().getString(R.string.timetable_destination, directionObject.getDestination()));
        // Both branches load the same drawable resource and differ only in the colour passed, so
        // the label and the icon always share one tint for a given selection state.
        if (selected) {
            directionLabel.setTextColor(accentColour);
            directionIndicator.setImageDrawable(ResourceExtKt.getDrawable(itemView.getContext(), R.drawable.ic_timetable_towards, accentColour));
        } else {
            directionLabel.setTextColor(normalColour);
            directionIndicator.setImageDrawable(ResourceExtKt.getDrawable(itemView.getContext(), R.drawable.ic_timetable_towards, normalColour));
        }
        // A new listener is set on every bind and replaces the previous one. It reads
        // getAdapterPosition() at click time instead of capturing a position, so the reported
        // index follows later moves in the adapter. While the holder is being removed that call
        // can return RecyclerView.NO_POSITION (-1), and the value is passed on as is.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.positionSelected(getAdapterPosition());
            }
        });
    }

    /**
     * Callback for taps on a row; it receives the adapter position read when the click happens.
     */
    interface Listener {
        void positionSelected(int position);
    }
}
