/*
 * Shows the screen opened from the arrival notification and runs a two-step feedback exchange
 * about it. getIntent packs the journey, the line and the starting and destination stops into
 * extras. onCreate reads them back into fields and titles the screen with the destination name.
 * The first tap on either button records whether the alert worked and relabels the screen for a
 * follow-up question. The second tap either opens the feedback form with the report from
 * getFeedbackString or just closes the screen. Two boolean fields carry this state between taps,
 * so the order of taps decides what each button does.
 */
package com.fensanix.moose.ui.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.feedback.FeedbackUtils;
import com.fensanix.framework.util.tracking.Tracker;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.moose.util.MooseTracker;

public class DestinationSuccessActivity extends BaseActivity {

    private static final String TAG = DestinationSuccessActivity.class.getSimpleName();

    /**
     * Extra keys shared by getIntent and onCreate. A value must be read under the same key it was
     * put under, otherwise getStringExtra yields null.
     */
    private static final String EXTRA_JOURNEY_LINK = "EXTRA_JOURNEY_LINK";
    private static final String EXTRA_LINE_TITLE = "EXTRA_LINE_TITLE";
    private static final String EXTRA_STARTING_STOP_HREF = "EXTRA_STARTING_STOP_HREF";
    private static final String EXTRA_STARTING_STOP_NAME = "EXTRA_STARTING_STOP_NAME";
    private static final String EXTRA_DESTINATION_STOP_HREF = "EXTRA_DESTINATION_STOP_HREF";
    private static final String EXTRA_DESTINATION_STOP_NAME = "EXTRA_DESTINATION_STOP_NAME";

    public static Intent getIntent(Context context,
                                   String journeyLink,
                                   String lineTitle,
                                   String startingStopHref,
                                   String startingStopName,
                                   String destinationStopHref,
                                   String destinationStopName) {
        Intent intent = new Intent(context, DestinationSuccessActivity.class);
        // NEW_TASK lets the intent start from a non-activity context such as a notification's
        // PendingIntent. CLEAR_TASK empties that task first, so this screen is the only activity
        // in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_JOURNEY_LINK, journeyLink);
        intent.putExtra(EXTRA_LINE_TITLE, lineTitle);
        intent.putExtra(EXTRA_STARTING_STOP_HREF, startingStopHref);
        intent.putExtra(EXTRA_STARTING_STOP_NAME, startingStopName);
        intent.putExtra(EXTRA_DESTINATION_STOP_HREF, destinationStopHref);
        intent.putExtra(EXTRA_DESTINATION_STOP_NAME, destinationStopName);
        return intent;
    }

    private String journeyLink;
    private String lineTitle;
    private String startingStopHref;
    private String startingStopName;
    private String destinationStopHref;
    private String destinationStopName;

    private TextView destinationTitle;
    private TextView destinationQuestion;
    private Button buttonPositive;
    private Button buttonNegative;

    /**
     * True until the first button tap. It picks which of the two step handlers each button runs.
     */
    private boolean initialFeedback = true;
    /**
     * Written only by the first tap (true for positive, false for negative) and reported as text
     * by getFeedbackString.
     */
    private boolean alertSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MooseModuleProviderKt.mooseComponent(this).inject(this);

        setContentView(R.layout.activity_destination_success);
        setDisplayUp(true);

        // Views are looked up before listeners are attached, because the listeners and the title
        // line below both use these fields.
        setUpViews();
        setUpListeners();

        Intent intent = getIntent();
        journeyLink = intent.getStringExtra(EXTRA_JOURNEY_LINK);
        lineTitle = intent.getStringExtra(EXTRA_LINE_TITLE);
        startingStopHref = intent.getStringExtra(EXTRA_STARTING_STOP_HREF);
        startingStopName = intent.getStringExtra(EXTRA_STARTING_STOP_NAME);
        destinationStopHref = intent.getStringExtra(EXTRA_DESTINATION_STOP_HREF);
        destinationStopName = intent.getStringExtra(EXTRA_DESTINATION_STOP_NAME);

        // If the extra is missing, getStringExtra returns null and the formatted title shows the
        // word null.
        destinationTitle.setText(getString(R.string.destination_title, destinationStopName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.currentPage(this);
    }

    private void setUpViews() {
        destinationTitle = findViewById(R.id.destination_title);
        destinationQuestion = findViewById(R.id.destination_question);
        buttonPositive = findViewById(R.id.feedback_button_positive);
        buttonNegative = findViewById(R.id.feedback_button_negative);
    }

    private void setUpListeners() {
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First step: the positive answer marks the alert as successful, shows the
                // positive follow-up prompt and swaps in the second-step button labels.
                if (initialFeedback) {
                    MooseTracker.tappedDestinationFeedbackPositive(DestinationSuccessActivity.this);
                    initialFeedback = false;
                    alertSuccess = true;
                    destinationQuestion.setText(getString(R.string.destination_feedback_prompt_positive));
                    buttonPositive.setText(getString(R.string.destination_feedback_2_positive));
                    buttonNegative.setText(getString(R.string.destination_feedback_2_negative));
                } else {
                    // Second step: positive records a feedback tap, opens the feedback form
                    // prefilled with the report, then closes the screen.
                    MooseTracker.tappedFeedback(DestinationSuccessActivity.this);
                    FeedbackUtils.openFeedbackForm(DestinationSuccessActivity.this.getApplication(),
                            "DestinationSuccessActivity",
                            getFeedbackString());
                    finish();
                }
            }
        });

        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First step for the negative button mirrors the positive one but records failure
                // and shows the negative prompt. The buttons get the same second-step labels in
                // both cases.
                if (initialFeedback) {
                    MooseTracker.tappedDestinationFeedbackNegative(DestinationSuccessActivity.this);
                    initialFeedback = false;
                    alertSuccess = false;
                    destinationQuestion.setText(getString(R.string.destination_feedback_prompt_negative));
                    buttonPositive.setText(getString(R.string.destination_feedback_2_positive));
                    buttonNegative.setText(getString(R.string.destination_feedback_2_negative));
                } else {
                    // Second step: negative only records a neutral tap and closes without opening
                    // the feedback form.
                    MooseTracker.tappedDestinationFeedbackNeutral(DestinationSuccessActivity.this);
                    finish();
                }
            }
        });
    }

    private String getFeedbackString() {
        StringBuilder sb = new StringBuilder();

        sb.append(getString(R.string.destination_alert_feedback_do_not_remove)).append("\n\n");

        sb.append(alertSuccess ? "Notified successfully" : "Did not notify successfully")
          .append("\n\n");

        sb.append(startingStopName)
          .append(" (").append(startingStopHref).append(") ")
          .append("to ")
          .append(destinationStopName)
          .append(" (").append(destinationStopHref).append(") ")
          .append("via ")
          .append(lineTitle)
          .append("\n\n")
          .append(journeyLink);

        return sb.toString();
    }
}
