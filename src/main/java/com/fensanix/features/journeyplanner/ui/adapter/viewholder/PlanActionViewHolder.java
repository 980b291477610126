/*
 * Binds a button to an action link: the button shows the link's title and, on tap, logs an
 * earlier- or later-journey event before passing the link to the adapter's listener.
 */
package com.fensanix.features.journeyplanner.ui.adapter.viewholder;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.api.model.Link;
import com.fensanix.features.journeyplanner.ui.adapter.PlanAdapter;
import com.fensanix.moose.R;
import com.fensanix.moose.util.MooseTracker;

public class PlanActionViewHolder extends RecyclerView.ViewHolder {

    private Button actionButton;

    public PlanActionViewHolder(View itemView) {
        super(itemView);
        actionButton = (Button) itemView.findViewById(R.id.action);
    }

    public void bind(final PlanAdapter adapter, final Link actionLink, final int type) {

        actionButton.setText(actionLink.getTitle());

        // The listener field is checked at bind time and read again at click time; when it is null
        // at bind, no new click listener is attached.
        if (adapter.onActionClickListener != null)
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type 0 is the earlier journeys action
                    if (type == 0) {
                        MooseTracker.tappedEarlierJourney(itemView.getContext());
                    } else {
                        MooseTracker.tappedLaterJourney(itemView.getContext());
                    }
                    adapter.onActionClickListener.onActionClicked(actionLink);
                }
            });
    }
}
