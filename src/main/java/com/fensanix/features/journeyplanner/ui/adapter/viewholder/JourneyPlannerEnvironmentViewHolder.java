/*
 * Summarises a plan's total walking and stop-board distance in one row, paired with a randomly
 * chosen environment fact whose text and image fill the row's two views. setEnvironment loops over
 * the steps once, then hands the sum and the chosen item to EnvironmentInformationUtils, so one
 * item supplies both the text and the drawable.
 */
package com.fensanix.features.journeyplanner.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.features.journeyplanner.ui.legacy.list.EnvironmentInformationItem;
import com.fensanix.features.journeyplanner.ui.legacy.list.EnvironmentInformationUtils;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepStopBoard;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepWalk;
import com.fensanix.moose.R;

import java.util.List;

public class JourneyPlannerEnvironmentViewHolder extends JourneyPlannerViewHolder {

    private final TextView environmentText;
    private final ImageView environmentImage;

    public JourneyPlannerEnvironmentViewHolder(View itemView) {
        super(itemView);
        environmentText = (TextView) itemView.findViewById(R.id.environment_text);
        environmentImage = (ImageView) itemView.findViewById(R.id.environment_image);
    }

    /**
     * Each bind picks a new random item, so rebinding the same row can show a different fact.
     */
    public void setEnvironment(List<PlanStep> planSteps) {

        // Only Walk and StopBoard steps add distance; every other type adds zero, and an empty
        // list gives 0. The casts rely on each step's type matching its class: a Walk-typed step
        // that is not a PlanStepWalk throws a ClassCastException.
        float distanceMeters = 0;

        for(PlanStep step : planSteps) {
            if(step.getType() == PlanStepType.Walk) {
                PlanStepWalk planStepWalk = (PlanStepWalk) step;
                distanceMeters += planStepWalk.getDistance();
            } else if(step.getType() == PlanStepType.StopBoard) {
                PlanStepStopBoard planStepStopBoard = (PlanStepStopBoard) step;
                distanceMeters += planStepStopBoard.getDistance();
            }
        }

        // Read once and used for both text and image so the two always match.
        EnvironmentInformationItem environmentInformationItem = EnvironmentInformationUtils.getRandomItem();

        environmentText.setText(EnvironmentInformationUtils.getEnvironmentText(itemView.getContext(),
                                                                               distanceMeters,
                                                                               environmentInformationItem));
        environmentImage.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), environmentInformationItem.getImage()));
    }
}
