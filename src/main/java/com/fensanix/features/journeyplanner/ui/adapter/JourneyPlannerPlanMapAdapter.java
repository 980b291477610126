/*
 * Builds the pager pages for the map view of a plan: one card per plan step, followed by a closing
 * feedback card. instantiateItem inflates a fresh card for a position, fills it in and adds it to
 * the container, destroyItem removes it again, and isViewFromObject matches the page by identity
 * because the view itself is returned as the key. A boarding step also gets a departures button
 * coloured from its line, which opens that stop's departure board. When the rhombus flag is on, it
 * also gets a line badge and the stop name in bold. The feedback card's button opens the feedback
 * form with debug information built from the current steps and response link.
 */
package com.fensanix.features.journeyplanner.ui.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.fensanix.api.Stop;
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.features.journeyplanner.ui.legacy.PlanUtils;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepStopBoard;
import com.fensanix.features.lines.api.Line;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.util.feedback.FeedbackUtils;
import com.fensanix.framework.util.tracking.Tracker;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.util.MooseTracker;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class JourneyPlannerPlanMapAdapter extends PagerAdapter {

    /**
     * Replaced by reference in setPlanSteps; getCount adds one for the feedback card, so an empty
     * list still gives a single page.
     */
    private List<PlanStep> planSteps = new ArrayList<>();

    /**
     * setResponseLink does not notify. The feedback click listener reads this field when it is
     * clicked, so a later value still reaches cards that were already built.
     */
    private String responseLink;

    public void setPlanSteps(List<PlanStep> planSteps) {
        this.planSteps = planSteps;
        notifyDataSetChanged();
    }

    public void setResponseLink(String responseLink) {
        this.responseLink = responseLink;
    }

    @Override
    public int getCount() {
        return planSteps.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every call inflates a new card, so each visibility and text set below starts from the
        // layout's defaults rather than from a reused view.
        final View view = ViewExtKt.inflate(container, R.layout.journey_planner_map_plan_step, false);

        final TextView instructionsTextView = view.findViewById(R.id.journey_planner_instructions);
        final TextView lineTitleTextView = view.findViewById(R.id.journey_planner_instruction_line_title);
        final TextView instructions2TextView = view.findViewById(R.id.journey_planner_instructions2);
        final TextView distanceOrTimeTextView = view.findViewById(R.id.journey_planner_map_distance_or_time);
        final MaterialButton departuresButton = view.findViewById(R.id.journey_planner_departures);
        final View spacerView = view.findViewById(R.id.spacer);

        // The position one past the last step is the feedback card, e.g. with 4 steps it is
        // position 4.
        if (position == planSteps.size()) {
            // Display feedback form link
            distanceOrTimeTextView.setVisibility(View.GONE);
            lineTitleTextView.setVisibility(View.GONE);
            instructions2TextView.setVisibility(View.GONE);
            departuresButton.setVisibility(View.VISIBLE);
            spacerView.setVisibility(View.VISIBLE);
            departuresButton.setText(view.getContext().getString(R.string.feedback_button_text));
            // Feedback text is centred; the step branch resets gravity to START for its own card.
            instructionsTextView.setGravity(Gravity.CENTER);
            instructionsTextView.setText(R.string.feedback_prompt_journey_planner);
            departuresButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.tappedInlineFeedback(v.getContext());
                    // The anonymous listener reads planSteps and responseLink at click time, so
                    // the debug information reflects the adapter's state when tapped, not when the
                    // card was built.
                    FeedbackUtils.openFeedbackForm(
                            v.getContext(),
                            "JourneyPlannerPlanMapFragment",
                            PlanUtils.getDebugInformation(v.getContext(), planSteps, responseLink)
                    );
                }
            });
        } else {
            final PlanStep planStep = planSteps.get(position);
            instructionsTextView.setGravity(Gravity.START);
            // The additional information is shown for every step kind.
            distanceOrTimeTextView.setText(planStep.getAdditionalInformation());
            distanceOrTimeTextView.setVisibility(View.VISIBLE);

            // Only boarding steps get the departures button; the casts to PlanStepStopBoard in
            // this branch rely on this type check.
            if (planStep.getType() == PlanStepType.StopBoard) {
                departuresButton.setVisibility(View.VISIBLE);
                spacerView.setVisibility(View.VISIBLE);
                departuresButton.setText(view.getContext().getString(R.string.journey_plan_departures));
                final Line line = ((PlanStepStopBoard) planStep).getLine();
                // Three colours from the line: the background tints the button, the polyline
                // colour becomes the ripple, and the foreground becomes the text.
                final int lineColor = line.getLineBackgroundColour(view.getContext());
                final int pressedColor = line.getPolyLineBackgroundColour(view.getContext());
                final int textColor = line.getLineForegroundColour(view.getContext());

                departuresButton.setBackgroundTintList(ResourceExtKt.asColorStateList(lineColor, true));
                departuresButton.setRippleColor(ResourceExtKt.asColorStateList(pressedColor, false));
                departuresButton.setTextColor(textColor);

                departuresButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Stop clickedStop = ((PlanStepStopBoard) planStep).getStop();
                        // Tracking is recorded before the departure board for the tapped stop is
                        // opened, using the stop's href and common name.
                        MooseTracker.tappedDepartures(view.getContext(), clickedStop);
                        final Intent intent = StopDepartureBoardActivity.getIntent(v.getContext(), clickedStop.getHref(), clickedStop.getCommonName());
                        v.getContext().startActivity(intent);
                    }
                });
            } else {
                departuresButton.setVisibility(View.GONE);
                spacerView.setVisibility(View.GONE);
            }

            // Read each time a card is built, so a change to the flag only affects cards created
            // afterwards.
            final boolean rhombusFeatureEnabled = MooseConstants.getRhombusEnabled();

            // The rhombus layout splits the instruction into a fixed heading plus a second line
            // naming the stop; every other case shows the step's own instruction in a single
            // field.
            if (planStep.getType() == PlanStepType.StopBoard && rhombusFeatureEnabled) {
                final PlanStepStopBoard stopBoard = (PlanStepStopBoard) planStep;

                final Stop stop = stopBoard.getStop();
                instructionsTextView.setText(view.getResources().getString(R.string.journey_planner_plan_board_bus_board));
                final SpannableString spannableInstructionTextView = new SpannableString(view.getResources().getString(R.string.journey_planner_plan_board_bus_at, stop.getCommonName()));
                // Finds the first occurrence of the stop name in the formatted text, e.g. "Board
                // at Elm Street" with "Elm Street" gives start 9 and end 19, which is then made
                // bold.
                final int spanStart = spannableInstructionTextView.toString().indexOf(stop.getCommonName());
                final int spanEnd = spanStart + stop.getCommonName().length();
                spannableInstructionTextView.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                instructions2TextView.setText(spannableInstructionTextView);

                final Line line = stopBoard.getLine();
                final int rhombusBackgroundColour = line.getLineBackgroundColour(view.getContext());
                final int rhombusForegroundColour = line.getLineForegroundColour(view.getContext());

                // The rhombus drawable is tinted with the line's background colour, while the
                // badge text uses the foreground colour.
                final Drawable backgroundDrawable = ResourceExtKt.getDrawable(view.getContext(), R.drawable.rhombus, rhombusBackgroundColour);
                lineTitleTextView.setBackground(backgroundDrawable);
                lineTitleTextView.setTextColor(rhombusForegroundColour);
                lineTitleTextView.setText(line.getTitle());

                lineTitleTextView.setVisibility(View.VISIBLE);
                instructions2TextView.setVisibility(View.VISIBLE);
            } else {
                instructionsTextView.setText(planStep.getInstruction());
                // The badge and second line are hidden so that non-rhombus cards show only the
                // main instruction.
                lineTitleTextView.setVisibility(View.GONE);
                instructions2TextView.setVisibility(View.GONE);
            }
        }

        // The view itself is returned as the page key, which is what isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the root of the card layout is a RelativeLayout; the object is the view
        // that instantiateItem returned.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
