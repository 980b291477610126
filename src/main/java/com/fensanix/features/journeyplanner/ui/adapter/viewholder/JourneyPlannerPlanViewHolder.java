/*
 * Renders one step of a journey plan, or a feedback prompt, into a row layout that RecyclerView
 * reuses for both. setPlanStep fills the instruction text, step counter and indicator icon. For
 * stop-board steps it also colours the journey line and the departures button from the step's
 * line. setFeedback turns the same departures button and icon into a feedback link instead.
 * Because one holder may be bound by either method in turn, each bind sets the visibility, text
 * and click listener of the views the two methods share.
 */
package com.fensanix.features.journeyplanner.ui.adapter.viewholder;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensanix.api.Stop;
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.features.journeyplanner.ui.legacy.PlanUtils;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepStopBoard;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepWalk;
import com.fensanix.features.lines.api.Line;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.feedback.FeedbackUtils;
import com.fensanix.framework.util.tracking.Tracker;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.util.MooseTracker;
import com.google.android.material.button.MaterialButton;
import com.squareup.otto.Bus;

import java.util.List;

/**
 * ViewHolder that shows an individual step as part of a plan
 *
 */
public class JourneyPlannerPlanViewHolder extends JourneyPlannerViewHolder {

    private final TextView instruction;
    private final TextView instructionLineTitle;
    private final TextView instruction2;
    private final TextView additionalInformation;
    private final TextView stepCounter;
    private final ImageView iconIndicator;
    private final View departuresContainer;
    private final View departuresButtonContainer;
    private final MaterialButton departuresButton;
    private final View listBottomPadding;
    private final View journeyLineContainer;
    private final ImageView journeyLineTopDot;
    private final ImageView journeyLineBottomDot;
    private final View journeyLineConnectingLine;
    private final View spacingIcon;

    public JourneyPlannerPlanViewHolder(View itemView) {
        super(itemView);
        instruction = (TextView) itemView.findViewById(R.id.plan_instruction);
        instructionLineTitle = (TextView) itemView.findViewById(R.id.plan_instruction_line_title);
        instruction2 = (TextView) itemView.findViewById(R.id.plan_instruction2);
        additionalInformation = (TextView) itemView.findViewById(R.id.plan_additional_information);
        stepCounter = (TextView) itemView.findViewById(R.id.step_counter);
        iconIndicator = (ImageView) itemView.findViewById(R.id.visit_icon_indicator);
        departuresContainer = itemView.findViewById(R.id.journey_planner_departures_container);
        departuresButtonContainer = itemView.findViewById(R.id.journey_planner_departures_button_container);
        departuresButton = (MaterialButton) itemView.findViewById(R.id.journey_planner_departures);
        listBottomPadding = itemView.findViewById(R.id.list_bottom_padding);
        journeyLineContainer = itemView.findViewById(R.id.journey_line);
        journeyLineTopDot = (ImageView) itemView.findViewById(R.id.journey_line_top);
        journeyLineBottomDot = (ImageView) itemView.findViewById(R.id.journey_line_bottom);
        journeyLineConnectingLine = itemView.findViewById(R.id.journey_line_connection);
        spacingIcon = itemView.findViewById(R.id.placeholder_spacing_icon);
    }

    /**
     * Tapping the row posts the boxed position itself on the Otto bus, so subscribers receive an
     * Integer event.
     */
    public void setPlanStep(final PlanStep planStep, final Integer position, final Bus ottoBus, boolean showLine) {

        // posts the step position to the bus when the row is tapped
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ottoBus.post(position);
            }
        });

        final PlanStepType planStepType = planStep.getType();

        setUpIndicator(planStep);

        // The styled layout is used only when the rhombus flag is on and the step boards a stop.
        // Otherwise the plain instruction is shown, and the line badge and second instruction line
        // are hidden.
        boolean isRhombusEnabled = MooseConstants.getRhombusEnabled();
        if (planStepType == PlanStepType.StopBoard && isRhombusEnabled) {
            PlanStepStopBoard planStepStopBoard = (PlanStepStopBoard) planStep;
            Stop stop = planStepStopBoard.getStop();
            instruction.setText(itemView.getResources().getString(R.string.journey_planner_plan_board_bus_board));
            // The stop name is placed into the formatted string and then found again with indexOf
            // so it can be bolded. Only the first occurrence is found, so if the template text
            // contains the same words earlier, that earlier spot is bolded instead.
            SpannableString instruction2Text = new SpannableString(itemView.getResources().getString(R.string.journey_planner_plan_board_bus_at, stop.getCommonName()));
            int startPosition = instruction2Text.toString().indexOf(stop.getCommonName());
            int endPosition = startPosition + stop.getCommonName().length();
            instruction2Text.setSpan(new StyleSpan(Typeface.BOLD), startPosition, endPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            instruction2.setText(instruction2Text);
            Line line = planStepStopBoard.getLine();
            int lineColor = line.getLineBackgroundColour(itemView.getContext());
            int textColor = line.getLineForegroundColour(itemView.getContext());
            // The badge gets the rhombus drawable tinted with the line's background colour, with
            // text in the line's foreground colour.
            instructionLineTitle.setBackground(ResourceExtKt.getDrawable(itemView.getContext(), R.drawable.rhombus, lineColor));
            instructionLineTitle.setTextColor(textColor);
            instructionLineTitle.setText(line.getTitle());
            instructionLineTitle.setVisibility(View.VISIBLE);
            instruction2.setVisibility(View.VISIBLE);
        } else {
            instruction.setText(planStep.getInstruction());
            instructionLineTitle.setVisibility(View.GONE);
            instruction2.setVisibility(View.GONE);
        }

        additionalInformation.setText(planStep.getAdditionalInformation());

        // Hidden first so a recycled row never keeps an old count. It reappears only for walking
        // steps with a positive pace count, pluralised through R.plurals.steps.
        stepCounter.setVisibility(View.GONE);
        if (planStep instanceof PlanStepWalk) {
            PlanStepWalk planStepWalk = (PlanStepWalk) planStep;
            if (planStepWalk.getPaces() > 0) {
                stepCounter.setText(itemView.getContext().getResources().getQuantityString(R.plurals.steps, planStepWalk.getPaces(), planStepWalk.getPaces()));
                stepCounter.setVisibility(View.VISIBLE);
            }
        }

        if (planStepType == PlanStepType.StopBoard) {
            // Here the shared button container is aligned to the parent's end, while setFeedback
            // adds a start alignment to the same container.
            RelativeLayout.LayoutParams departuresButtonLayoutParams = (RelativeLayout.LayoutParams) departuresButtonContainer.getLayoutParams();
            departuresButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            departuresButtonContainer.setLayoutParams(departuresButtonLayoutParams);
            // Converts 10dp to pixels by adding 0.5 and truncating: at density 3.0, 10 * 3.0 + 0.5
            // = 30.5, which becomes 30 px of top and bottom padding.
            int dpAsPx = (int) (10 * itemView.getContext().getResources().getDisplayMetrics().density + 0.5f);
            departuresButtonContainer.setPadding(0, dpAsPx, 0, dpAsPx);
            departuresContainer.setVisibility(View.VISIBLE);
            Line line = ((PlanStepStopBoard) planStep).getLine();
            int lineColor = line.getLineBackgroundColour(itemView.getContext());
            int polyLineColor = line.getPolyLineBackgroundColour(itemView.getContext());
            int textColor = line.getLineForegroundColour(itemView.getContext());
            // The dots and the connecting line use the poly-line colour, while the button
            // background uses the line background colour and its ripple the poly-line colour.
            journeyLineTopDot.setColorFilter(polyLineColor);
            journeyLineBottomDot.setColorFilter(polyLineColor);
            journeyLineConnectingLine.setBackgroundColor(polyLineColor);
            journeyLineContainer.setVisibility(View.VISIBLE);
            spacingIcon.setVisibility(View.INVISIBLE);

            ColorStateList colorAccent = ResourceExtKt.asColorStateList(lineColor, true);
            departuresButton.setBackgroundTintList(colorAccent);
            departuresButton.setRippleColor(ResourceExtKt.asColorStateList(polyLineColor, false));
            departuresButton.setTextColor(textColor);
            // The stop is read from the step at click time, the tap is tracked, and the departure
            // board opens with that stop's href and common name.
            departuresButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Stop stop = ((PlanStepStopBoard) planStep).getStop();
                    MooseTracker.tappedDepartures(itemView.getContext(), stop);
                    Intent intent = StopDepartureBoardActivity.getIntent(view.getContext(), stop.getHref(), stop.getCommonName());
                    view.getContext().startActivity(intent);
                }
            });
        } else {
            // Steps that are not stop boards hide the departures area and the spacing placeholder
            // completely.
            departuresContainer.setVisibility(View.GONE);
            spacingIcon.setVisibility(View.GONE);
        }
        // Set on every bind because setFeedback replaces this button's text with the feedback
        // label.
        departuresButton.setText(itemView.getContext().getString(R.string.journey_plan_departures));
    }

    /**
     * Sets the icon unless the step's indicator is -1, in which case the image from an earlier
     * bind stays. Visibility follows the step type: only Destination shows the bottom padding, and
     * StopGetOff keeps the icon's space but hides the icon. A type not matched by the switch
     * leaves both views as the previous bind set them.
     */
    private void setUpIndicator(PlanStep planStep) {

        int indicator = planStep.getIndicator();
        if (indicator != -1) {
            iconIndicator.setImageResource(indicator);
        }

        PlanStepType planStepType = planStep.getType();
        switch (planStepType) {
            case LeaveAt:
            case Walk:
            case StopBoard:
                iconIndicator.setVisibility(View.VISIBLE);
                listBottomPadding.setVisibility(View.GONE);
                break;
            case Destination:
                iconIndicator.setVisibility(View.VISIBLE);
                listBottomPadding.setVisibility(View.VISIBLE);
                break;
            case StopGetOff:
                iconIndicator.setVisibility(View.INVISIBLE);
                listBottomPadding.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Turns the row into a feedback prompt. The icon shows the feedback drawable, the journey line
     * and line badge are hidden, and the departures button, aligned to the start with zero
     * padding, is relabelled to open a feedback form. The form's debug text is built at click time
     * from the planSteps list and responseLink captured here.
     */
    public void setFeedback(String responseLink, List<PlanStep> planSteps) {
        iconIndicator.setVisibility(View.VISIBLE);
        iconIndicator.setImageResource(R.drawable.ic_nav_feedback);
        listBottomPadding.setVisibility(View.GONE);
        journeyLineContainer.setVisibility(View.GONE);
        spacingIcon.setVisibility(View.INVISIBLE);
        instructionLineTitle.setVisibility(View.GONE);
        instruction2.setVisibility(View.GONE);

        instruction.setText(itemView.getContext().getString(R.string.feedback_prompt_journey_planner));

        RelativeLayout.LayoutParams departuresButtonLayoutParams = (RelativeLayout.LayoutParams) departuresButtonContainer.getLayoutParams();
        departuresButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        departuresButtonContainer.setLayoutParams(departuresButtonLayoutParams);
        departuresButtonContainer.setPadding(0, 0, 0, 0);
        departuresContainer.setVisibility(View.VISIBLE);
        departuresButton.setText(itemView.getContext().getString(R.string.feedback_button_text));
        departuresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Tracker.tappedInlineFeedback(view.getContext());
                FeedbackUtils.openFeedbackForm(view.getContext(), "JourneyPlannerPlanListFragment", PlanUtils.getDebugInformation(view.getContext(), planSteps, responseLink));
            }
        });
    }
}
