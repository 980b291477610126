/*
 * Lists alternative journey plans, optionally framed by an "earlier" action row at the top and a
 * "later" row at the bottom when those links are set. getItemViewType, getItemCount and
 * onBindViewHolder each work out the row layout from whether earlier and later are null, and plan
 * positions shift by one when earlier is present. Action rows are bound with the adapter and their
 * link. Plan rows receive the plan, its index, the response link and the search date. setPlans
 * copies the given plans into the adapter's own list.
 */
package com.fensanix.features.journeyplanner.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.api.model.Link;
import com.fensanix.features.journeyplanner.api.Leg;
import com.fensanix.features.journeyplanner.api.Plan;
import com.fensanix.features.journeyplanner.ui.adapter.viewholder.PlanActionViewHolder;
import com.fensanix.features.journeyplanner.ui.adapter.viewholder.PlanViewHolder;
import com.fensanix.moose.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ACTION_EARLIER = 0;
    public static final int TYPE_ACTION_LATER = 1;
    public static final int TYPE_PLAN = 2;

    private List<Plan> plans = new ArrayList<>();
    public Link earlier;
    public Link later;
    public OnActionClickListener onActionClickListener;
    private Context context;

    /**
     * Defaults to the time the adapter is created; if it is set to null, binding falls back to the
     * current time.
     */
    public DateTime searchDate = DateTime.now();

    public interface OnActionClickListener {
        void onActionClicked(Link link);
    }

    private String responseLink;

    public PlanAdapter(Context context) {
        this.context = context;
    }

    public void setPlans(@Nullable List<Plan> plans, String responseLink) {
        this.plans.clear();
        if (plans != null) {
            // Removes every null element from the caller's own list before copying, so that list
            // must support removal.
            plans.removeAll(Collections.singleton(null));
            this.plans.addAll(plans);
        }
        this.responseLink = responseLink;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With both links set and 3 plans the count is 5: position 0 is earlier, 1 to 3 are plans,
        // and 4 is later.
        if (earlier != null && position == 0) {
            return TYPE_ACTION_EARLIER;
        } else if (later != null && position == getItemCount() - 1) {
            return TYPE_ACTION_LATER;
        } else {
            return TYPE_PLAN;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ACTION_EARLIER:
            case TYPE_ACTION_LATER: {
                View itemView = LayoutInflater.from(context).inflate(R.layout.list_journey_planner_action, parent, false);
                return new PlanActionViewHolder(itemView);
            }
        }

        // Any type other than the two action types falls through to the plan layout.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_journey_planner_plan, parent, false);
        return new PlanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_ACTION_EARLIER: {
                PlanActionViewHolder actionViewHolder = (PlanActionViewHolder) holder;
                actionViewHolder.bind(this, earlier, type);
                break;
            }
            case TYPE_ACTION_LATER: {
                PlanActionViewHolder actionViewHolder = (PlanActionViewHolder) holder;
                actionViewHolder.bind(this, later, type);
                break;
            }
        }

        if (holder instanceof PlanViewHolder) {
            // Removes the offset of the earlier row, e.g. position 2 with earlier present maps to
            // plan index 1.
            int currentIndex = position - (earlier != null ? 1 : 0);
            final Link link = (plans.size() - 1 == currentIndex) ? later : null;
            PlanViewHolder planViewHolder = (PlanViewHolder) holder;
            Plan plan = plans.get(currentIndex);
            planViewHolder.setPlan(plan, currentIndex, responseLink, searchDate == null ? DateTime.now() : searchDate);
        }
    }

    @Override
    public int getItemCount() {
        // Each link that is set adds one action row to the plan count.
        return plans.size() + (later == null ? 0 : 1) + (earlier == null ? 0 : 1);
    }

    /**
     * True as soon as any leg of any plan has mode "bus"; the labelled break leaves both loops at
     * the first match, and an empty list gives false.
     */
    public boolean isBusRoute() {
        boolean isBusRoute = false;
        Outer:
        for (Plan plan : plans) {
            for (Leg leg : plan.getLegs()) {
                String TYPE_BUS = "bus";
                if (TYPE_BUS.equals(leg.getMode())) {
                    isBusRoute = true;
                    break Outer;
                }
            }
        }
        return isBusRoute;
    }

}
