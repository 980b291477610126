/*
 * Shows a journey plan as a RecyclerView list with one row per plan step, followed by an
 * environment row and then a feedback row. getItemViewType decides each row's kind by comparing
 * its position with the size of the step list, onCreateViewHolder picks the layout and holder
 * class from that kind, and onBindViewHolder casts the holder to match and passes it the data it
 * needs. setPlan and setResponseLink replace the shared state and ask for a full rebind, and the
 * Otto bus given at construction is handed to every plan-step holder when it is bound.
 */
package com.fensanix.features.journeyplanner.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.journeyplanner.ui.adapter.viewholder.JourneyPlannerEnvironmentViewHolder;
import com.fensanix.features.journeyplanner.ui.adapter.viewholder.JourneyPlannerPlanViewHolder;
import com.fensanix.features.journeyplanner.ui.adapter.viewholder.JourneyPlannerViewHolder;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.moose.R;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class JourneyPlannerPlanAdapter extends RecyclerView.Adapter<JourneyPlannerViewHolder> {
    public static final int TYPE_PLAN_STEP = 0;
    public static final int TYPE_ENVIRONMENT = 1;
    public static final int TYPE_FEEDBACK = 2;

    /**
     * Replaced by reference in setPlan rather than copied; it must never be null, because
     * getItemCount, getItemViewType and isTransportRoute all read its size or iterate it.
     */
    public List<PlanStep> planSteps = new ArrayList<>();

    private String responseLink = "";
    private Bus ottoBus;

    public JourneyPlannerPlanAdapter(Bus ottoBus) {
        this.ottoBus = ottoBus;
    }

    public void setPlan(List<PlanStep> planSteps) {
        this.planSteps = planSteps;
        notifyDataSetChanged();
    }

    public void setResponseLink(String responseLink) {
        this.responseLink = responseLink;
        notifyDataSetChanged();
    }

    @Override
    public JourneyPlannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Feedback rows use the same layout and holder class as plan steps; onBindViewHolder tells
        // them apart by calling setFeedback instead of setPlanStep.
        if (viewType == TYPE_PLAN_STEP || viewType == TYPE_FEEDBACK) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_journey_planner_plan_step, parent, false);
            return new JourneyPlannerPlanViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_journey_planner_environment, parent, false);
            return new JourneyPlannerEnvironmentViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(JourneyPlannerViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_PLAN_STEP) {
            PlanStep planStep = planSteps.get(position);
            // True only for the final step, e.g. with 3 steps only position 2 (3 - 1) is marked as
            // the last step.
            boolean lastStep = (position >= planSteps.size() - 1);
            ((JourneyPlannerPlanViewHolder) holder).setPlanStep(planStep, position, ottoBus, lastStep);
        } else if (type == TYPE_ENVIRONMENT) {
            JourneyPlannerEnvironmentViewHolder environmentViewHolder = (JourneyPlannerEnvironmentViewHolder) holder;
            environmentViewHolder.setEnvironment(planSteps);
        } else if (type == TYPE_FEEDBACK) {
            JourneyPlannerPlanViewHolder viewHolder = (JourneyPlannerPlanViewHolder) holder;
            viewHolder.setFeedback(responseLink, planSteps);
        } else {
            // Reached only if getItemViewType ever returns a value other than the three constants
            // above.
            throw new IllegalStateException("Unknown type: " + type + " at position " + position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 steps, positions 0 to 2 are steps, 3 is the environment row and 4 is feedback;
        // getItemCount is 5, so the feedback branch only ever covers one position.
        if (position < planSteps.size()) {
            return TYPE_PLAN_STEP;
        } else if (position == planSteps.size()) {
            return TYPE_ENVIRONMENT;
        } else {
            return TYPE_FEEDBACK;
        }
    }

    @Override
    public int getItemCount() {
        // The extra 2 counts the environment and feedback rows, so an empty plan still shows both
        // of them at positions 0 and 1.
        return planSteps.size() + 2;
    }

    /**
     * True as soon as any step boards or leaves at a stop; an empty step list gives false.
     */
    public boolean isTransportRoute() {
        boolean isTransportRoute = false;
        for (PlanStep step : planSteps) {
            if (step.getType() == PlanStepType.StopBoard || step.getType() == PlanStepType.StopGetOff) {
                isTransportRoute = true;
                break;
            }
        }
        return isTransportRoute;
    }
}
