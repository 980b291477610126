/*
 * Binds one Permit to a list row: coverage name, passenger-class views filled in by TicketUtils,
 * an optional activation line and the expiry date-time. Views are looked up once in the
 * constructor and reused each time the holder is rebound to another permit.
 */
package com.fensanix.features.permits.ui.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.permits.api.Permit;
import com.fensanix.features.tickets.legacy.TicketUtils;
import com.fensanix.puffin.R;
import com.fensanix.puffin.util.DateFormat;

import org.joda.time.LocalDate;

public class PermitViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = PermitViewHolder.class.getSimpleName();

    private final TextView coverage;
    private final LinearLayout passengerClassesLayout;
    private final TextView activation;
    private final TextView expiry;

    public PermitViewHolder(View itemView) {
        super(itemView);

        coverage = (TextView) itemView.findViewById(R.id.coverage);
        passengerClassesLayout = (LinearLayout) itemView.findViewById(R.id.passenger_classes);
        activation = (TextView) itemView.findViewById(R.id.activation);
        expiry = (TextView) itemView.findViewById(R.id.expiry);
    }

    /**
     * getExpiryDate must not be null, because it is formatted unconditionally below. The activated
     * date may be null, in which case the activation line is left empty.
     */
    public void setPermit(Permit permit, boolean isLastPermit) {
        coverage.setText(permit.getCoverage().getName());
        // Passes the row's context and passengerClassesLayout to TicketUtils, which fills that
        // layout from the permit's passenger classes.
        TicketUtils.addPassengerClassesLayout(itemView.getContext(), permit.getPassengerClasses(), null, passengerClassesLayout, null, null, true, false);

        if (permit.getActivatedDate() != null) {
            // Same day as expiry: show only the time
            if (new LocalDate(permit.getActivatedDate()).equals(new LocalDate(permit.getExpiryDate()))) {
                activation.setText(itemView.getContext().getString(R.string.permit_activation, DateFormat.TIME_FORMAT_NO_SECONDS.format(permit.getActivatedDate().toDate())));
            } else {
                activation.setText(itemView.getContext().getString(R.string.permit_activation, DateFormat.DATE_TIME_FORMAT_NO_SECONDS.format(permit.getActivatedDate().toDate())));
            }
        } else {
            // Cleared explicitly because holders are reused; otherwise the activation text of a
            // previously bound permit would remain.
            activation.setText(null);
        }

        expiry.setText(DateFormat.DATE_TIME_FORMAT_NO_SECONDS.format(permit.getExpiryDate().toDate()));
    }
}
