/*
 * Shared RecyclerView holder base for journey planner rows, constructible only within this
 * package.
 */
package com.fensanix.features.journeyplanner.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class JourneyPlannerViewHolder extends RecyclerView.ViewHolder {
    JourneyPlannerViewHolder(View view) {
        super(view);
    }
}
