/*
 * Shows live departures for one stop, loaded from the href passed in the launch intent, and keeps
 * them current while the screen is resumed. onResume calls retrieveData, which first loads the
 * Stop through stopResponse; that callback fills the header, lines and menu state and then calls
 * retrieveData again to fetch visits through stopVisitResponse. stopVisitResponse fills the
 * adapter and posts the next fetch DEPARTURES_REFRESH_TIME later, while a progress bar counts down
 * over the same span. onPause, swipe-to-refresh and each new response clear or replace the pending
 * handler post. The selectedStop and watchConnected fields decide which menu actions are visible
 * and which request retrieveData sends.
 */
package com.fensanix.features.departureboard.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensanix.api.ApiResponse;
import com.fensanix.api.SingleHal;
import com.fensanix.api.Stop;
import com.fensanix.api.StopFavouriteEvent;
import com.fensanix.api.StopVisit;
import com.fensanix.api.StopVisitsApiEmbeds;
import com.fensanix.api.helper.StopsHelper;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.features.departureboard.DepartureBoardUtils;
import com.fensanix.features.departureboard.ui.adapter.DepartureBoardAdapter;
import com.fensanix.features.departureboard.ui.view.DepartureBoardDialog;
import com.fensanix.features.disruptions.api.DisruptionAlert;
import com.fensanix.features.disruptions.api.DisruptionsResponseEmbeds;
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.explore.ui.activity.ExploreActivity;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.watch.api.helper.WatchConnectionHelper;
import com.fensanix.features.watch.api.helper.WatchDataHelper;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.RxBus;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.util.feedback.preference.FeedbackPromptPreferences;
import com.fensanix.framework.view.divider.BottomShadowDivider;
import com.fensanix.framework.view.divider.SomeDividerItemDecoration;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.moose.ui.helper.DisruptionAlertHelper;
import com.fensanix.moose.ui.widget.MooseWidgetUtils;
import com.fensanix.moose.util.ClassExtKt;
import com.fensanix.moose.util.MooseTracker;
import com.fensanix.moose.view.LineListView;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.joda.time.DateTime;

/**
 * This activity displays departure board information for a particular Stop.
 */
public class StopDepartureBoardActivity extends BaseActivity {

    private static final String TAG = StopDepartureBoardActivity.class.getSimpleName();

    /**
     * Intent extra keys written by getIntent and getIntentFromWidget and read back in onCreate; a
     * missing href or name makes onCreate finish the activity.
     */
    private static final String EXTRA_STOP_HREF = "EXTRA_STOP_HREF";
    private static final String EXTRA_STOP_NAME = "EXTRA_STOP_NAME";
    private static final String EXTRA_WIDGET_LAUNCH = "EXTRA_WIDGET_LAUNCH";

    /**
     * Used both as the handler delay before the next departures fetch and as the progress bar
     * animation duration, so the bar reaches zero as the next fetch is posted.
     */
    private static final int DEPARTURES_REFRESH_TIME = 20000; // 20 seconds
    /**
     * Delay between reposts of liveIconsRefreshRunnable while the activity is resumed.
     */
    private static final int LIVE_ICONS_REFRESH_TIME = 500; // 0.5 seconds

    private TextView stopName;
    private TextView standIndicator;
    private TextView linesServed;
    private View linesServedContainer;
    private ImageView expandCollapseLines;

    private SwipeRefreshLayout swipeToRefreshLayout;
    private RecyclerView visitsList;
    private View emptyView;

    private ViewGroup alertContainer;

    /**
     * Starts as the name from the intent and is replaced by the Stop's common name in
     * stopResponse; passed to the widget prompt when the stop is favourited.
     */
    private String selectedStopName;
    /**
     * Null until stopResponse runs and never cleared afterwards, so it decides whether
     * retrieveData loads the Stop or its visits, and it gates the favourite and send-to-watch
     * actions.
     */
    private Stop selectedStop;
    private String selectedStopHref;

    /**
     * Set to true from the WatchConnectionHelper callback when at least one node is reported;
     * nothing here sets it back to false.
     */
    private boolean watchConnected = false;
    /**
     * True only for intents built by getIntentFromWidget; it makes up and back navigation open
     * ExploreActivity before finishing.
     */
    private boolean widgetLaunch;

    @Inject
    public FeedbackPromptPreferences feedbackPromptPreferences;

    @Inject
    public DisruptionsRepository disruptionsRepository;

    private FrameLayout advertLayout;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this intent from a non-Activity context.
     */
    public static Intent getIntent(Context context, String href, String stopName) {
        Intent intent = new Intent(context, StopDepartureBoardActivity.class);
        intent.putExtra(EXTRA_STOP_HREF, href);
        intent.putExtra(EXTRA_STOP_NAME, stopName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * setFlags replaces the flags set by getIntent, which is why NEW_TASK is repeated together
     * with CLEAR_TOP.
     */
    public static Intent getIntentFromWidget(Context context, String href, String stopName) {
        Intent intent = getIntent(context, href, stopName);
        intent.putExtra(EXTRA_WIDGET_LAUNCH, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Inject
    public FavouritesPreferences favouritesPreferences;
    @Inject
    public PromptsPreferences promptsPreferences;
    @Inject
    public StopsHelper stopsHelper;

    /**
     * Null until onCreateOptionsMenu runs; the asynchronous callbacks null-check them because data
     * can arrive before the menu is built.
     */
    private MenuItem favoriteMenuIcon;
    private MenuItem infoMenuIcon;
    private MenuItem sendToWearMenuIcon;

    /**
     * Read only by the lines_served click listener set in onCreate; stopResponse resets it to true
     * but replaces that listener with one that tracks rows through the LineListView instead.
     */
    private boolean linesCollapsed = true;

    /**
     * Set to true on pause and on manual refresh, and set back to false only when
     * stopVisitResponse reschedules while resumed; the runnable checks it so a post that has
     * already been dequeued does nothing.
     */
    private volatile boolean departuresRefreshCancelled = false;
    private final Handler departuresRefreshHandler = new Handler();
    /**
     * Only triggers a fetch; the next post comes from stopVisitResponse, so after an error the
     * periodic cycle stays stopped until a retry, a swipe or the next onResume.
     */
    private final Runnable departuresRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (departuresRefreshCancelled) {
                return;
            }

            retrieveData();
        }
    };

    private ProgressBar progressBar;
    private ObjectAnimator progressBarAnimation;

    private volatile boolean liveIconsRefreshCancelled = false;
    private final Handler liveIconsRefreshHandler = new Handler();
    /**
     * Reposts itself every LIVE_ICONS_REFRESH_TIME, stopping when cancelled by onPause or when
     * DepartureBoardUtils reports accessibility options enabled, in which case the loop stays
     * stopped until onResume posts it again.
     */
    private final Runnable liveIconsRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (liveIconsRefreshCancelled) {
                return;
            }

            if (DepartureBoardUtils.accessibilityOptionsEnabled(StopDepartureBoardActivity.this)) {
                return;
            }

            // Removing pending posts before reposting keeps at most one copy of this runnable
            // queued, even if onResume posted another.
            liveIconsRefreshHandler.removeCallbacks(liveIconsRefreshRunnable);

            liveIconsRefreshCancelled = false;
            liveIconsRefreshHandler.postDelayed(liveIconsRefreshRunnable, LIVE_ICONS_REFRESH_TIME);
        }
    };

    /**
     * onCreate assigns a fresh adapter before attaching it to the list, and that instance is the
     * one filled by stopVisitResponse and counted by refreshAdvertLayout.
     */
    public DepartureBoardAdapter departureBoardAdapter = new DepartureBoardAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must happen before any injected preference, helper or repository is used below
        // or in the menu callbacks.
        MooseModuleProviderKt.mooseComponent(this).departuresComponent().inject(this);

        setContentView(R.layout.activity_stop_departure_board);
        setDisplayUp(true);

        stopName = findViewById(R.id.stop_common_name);
        standIndicator = findViewById(R.id.stand_indicator);
        linesServed = findViewById(R.id.lines_served);
        linesServedContainer = findViewById(R.id.lines_served_container);
        expandCollapseLines = findViewById(R.id.expand_collapse_lines);

        progressBar = findViewById(R.id.progress_bar);
        swipeToRefreshLayout = findViewById(R.id.swipe_to_refresh_layout);
        visitsList = findViewById(R.id.visits);
        emptyView = findViewById(R.id.empty_view);

        advertLayout = findViewById(R.id.advert_placeholder);

        alertContainer = findViewById(R.id.alert_container);

        departureBoardAdapter = new DepartureBoardAdapter();

        visitsList.setAdapter(departureBoardAdapter);
        visitsList.setItemAnimator(new DefaultItemAnimator());
        visitsList.setLayoutManager(new LinearLayoutManager(this));
        // Clears any decorations first so the divider and shadow below are each added only once.
        ViewExtKt.removeAllItemDecorations(visitsList); // just to make sure there is none added before.
        // The predicate is true for every position except the last: with 5 items, positions 0 to 3
        // give true and position 4 gives false.
        visitsList.addItemDecoration(new SomeDividerItemDecoration(this, LinearLayoutManager.VERTICAL, -1, true, new Function3<Integer, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>, Boolean>() {
            @Override
            public Boolean invoke(Integer integer, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder> viewHolderAdapter) {
                return integer < (viewHolderAdapter.getItemCount() - 1);
            }
        }));
        visitsList.addItemDecoration(new BottomShadowDivider(this));
        // Each time a row attaches, every visible live_icon AnimationDrawable is stopped, reset to
        // frame 0 and restarted, so recycled and new rows animate from the same frame.
        visitsList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Re-sync drawables animation state
                for (int i = 0; i < visitsList.getLayoutManager().getChildCount(); i++) {
                    View visitChild = visitsList.getLayoutManager().getChildAt(i);
                    if (visitChild != null) {
                        ImageView liveIcon = visitChild.findViewById(R.id.live_icon);
                        if (liveIcon != null && liveIcon.getDrawable() instanceof AnimationDrawable) {
                            ((AnimationDrawable) liveIcon.getDrawable()).stop();
                            ((AnimationDrawable) liveIcon.getDrawable()).selectDrawable(0);
                            ((AnimationDrawable) liveIcon.getDrawable()).start();
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // no-op
            }
        });

        // Extract arguments
        final Intent intent = getIntent();
        selectedStopHref = intent.getStringExtra(EXTRA_STOP_HREF);
        selectedStopName = intent.getStringExtra(EXTRA_STOP_NAME);

        // Both extras are required; calling finish() in onCreate skips onStart and onResume, so no
        // fetch is attempted without a stop href.
        if (selectedStopHref == null || selectedStopName == null) {
            finish();
            return;
        }

        widgetLaunch = intent.getBooleanExtra(EXTRA_WIDGET_LAUNCH, false);

        // A manual refresh drops the pending periodic fetch and fetches immediately;
        // stopVisitResponse posts the next periodic fetch when the reply arrives.
        swipeToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                departuresRefreshCancelled = true;
                departuresRefreshHandler.removeCallbacks(departuresRefreshRunnable);
                retrieveData();
            }
        });

        // Lines served collapse click
        linesServedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linesCollapsed) {
                    linesCollapsed = false;
                    linesServed.setMaxLines(Integer.MAX_VALUE);
                    linesServed.setEllipsize(null);

                    expandCollapseLines.setImageDrawable(ActivityCompat.getDrawable(StopDepartureBoardActivity.this, R.drawable.ic_expanded));
                    expandCollapseLines.setContentDescription(getString(R.string.content_description_collapse_lines));
                } else {
                    linesCollapsed = true;
                    linesServed.setMaxLines(1);
                    linesServed.setEllipsize(TextUtils.TruncateAt.END);

                    expandCollapseLines.setImageDrawable(ActivityCompat.getDrawable(StopDepartureBoardActivity.this, R.drawable.ic_collapsed));
                    expandCollapseLines.setContentDescription(getString(R.string.content_description_expand_lines));
                }
            }
        });

        // Hidden until stopResponse finds that the lines need more than one row.
        expandCollapseLines.setVisibility(View.GONE);

        // Hands the stop href to the adapter before any visits are set on it.
        departureBoardAdapter.setOriginalHref(selectedStopHref);

        // Enable option to send to watch
        if (MooseConstants.getWatchEnabled()) {
            new WatchConnectionHelper(this).nodes(new Function1<Collection<String>, Unit>() {
                @Override
                public Unit invoke(Collection<String> nodes) {
                    if (!nodes.isEmpty()) {
                        watchConnected = true;
                        if (selectedStop != null) {
                            StopDepartureBoardActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (sendToWearMenuIcon != null) {
                                        sendToWearMenuIcon.setVisible(true);
                                    }
                                }
                            });
                        }
                    }
                    // Kotlin function types need a Unit return; null is returned from Java.
                    return null;
                }
            });
        }

        // Show the refreshing state until data arrives
        setDeparturesRefreshingState();
    }

    /**
     * Does nothing until a watch node has been found and the Stop has loaded.
     */
    private void sendToWear() {
        if (!watchConnected || selectedStop == null) {
            return;
        }

        Toast.makeText(this, R.string.toast_send_to_wear, Toast.LENGTH_LONG).show();
        WatchDataHelper.sendStop(this, selectedStop);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Context context = StopDepartureBoardActivity.this;

        getMenuInflater().inflate(R.menu.departure_board, menu);

        favoriteMenuIcon = menu.findItem(R.id.action_favorite);

        if (favouritesPreferences.isFavourite(selectedStopHref)) {
            favoriteMenuIcon.setIcon(ResourceExtKt.getDrawable(context, R.drawable.ic_favourite_on, ResourceExtKt.resolveColor(R.attr.text_primary_primary, context)));
            favoriteMenuIcon.setTitle(R.string.content_description_remove_favourite_stop);
        } else {
            favoriteMenuIcon.setIcon(ResourceExtKt.getDrawable(context, R.drawable.ic_favourite_off, ResourceExtKt.resolveColor(R.attr.text_primary_primary, context)));
            favoriteMenuIcon.setTitle(R.string.content_description_add_favourite_stop);
        }

        // If stop info hasn't loaded, prevent the user from favouriting it
        if (selectedStop != null) {
            favoriteMenuIcon.setVisible(true);
        } else {
            favoriteMenuIcon.setVisible(false);
        }

        infoMenuIcon = menu.findItem(R.id.action_info);

        infoMenuIcon.setIcon(ResourceExtKt.getDrawable(context, R.drawable.ic_info, ResourceExtKt.resolveColor(R.attr.text_primary_primary, context)));

        sendToWearMenuIcon = menu.findItem(R.id.action_send_to_wear);

        sendToWearMenuIcon.setIcon(ResourceExtKt.getDrawable(context, R.drawable.ic_departures_watch, ResourceExtKt.resolveColor(R.attr.text_primary_primary, context)));

        if (watchConnected && selectedStop != null) {
            sendToWearMenuIcon.setVisible(true);
        } else {
            sendToWearMenuIcon.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onNavigateUp() {
        if (widgetLaunch) {
            // Open the launch activity
            startExploreActivity();

            finish();
            return true;
        }

        return super.onNavigateUp();
    }

    @Override
    public void onBackPressed() {
        if (widgetLaunch) {
            // Open the launch activity
            startExploreActivity();

            finish();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        Context context = StopDepartureBoardActivity.this;

        // The toolbar home button always finishes; for widget launches it starts ExploreActivity
        // first.
        if (id == android.R.id.home) {
            if (widgetLaunch) {
                // Open the launch activity
                startExploreActivity();
            }

            finish();

            return true;
        }
        if (id == R.id.action_favorite) {
            // The favourite icon is only visible once selectedStop is set, so both branches run
            // with a loaded Stop; adding checks for null again before tracking, syncing and
            // publishing.
            if (favouritesPreferences.isFavourite(selectedStopHref)) {
                MooseTracker.removedFavouritedStop(context, selectedStop);

                // Remove Stop from Favourites
                favouritesPreferences.unfavouriteAndSync(selectedStopHref);

                // Publishes on RxBus so other screens can update their favourite state for this
                // stop.
                RxBus.INSTANCE.publish(new StopFavouriteEvent(selectedStop, false));

                // Change icon state
                favoriteMenuIcon.setIcon(ResourceExtKt.getDrawable(context, R.drawable.ic_favourite_off, ResourceExtKt.resolveColor(R.attr.text_primary_primary, context)));
                favoriteMenuIcon.setTitle(R.string.content_description_add_favourite_stop);
            } else {
                if (selectedStop != null) {
                    MooseTracker.favouritedStop(context, selectedStop);

                    SnackbarUtils.queueSnackbar(getSnackbar(),getString(R.string.stop_added_to_favorites), 1);

                    favouritesPreferences.favouriteAndSync(selectedStopHref, com.fensanix.api.Stop.class);

                    RxBus.INSTANCE.publish(new StopFavouriteEvent(selectedStop, true));

                    favoriteMenuIcon.setIcon(ResourceExtKt.getDrawable(context, R.drawable.ic_favourite_on, ResourceExtKt.resolveColor(R.attr.text_primary_primary, context)));
                    favoriteMenuIcon.setTitle(R.string.content_description_remove_favourite_stop);

                    // Show a prompt to add this Stop as a widget.
                    MooseWidgetUtils.showFavouriteStopWidgetPrompt(this, "StopDepartureBoardActivity", selectedStopHref, selectedStopName, selectedStop.getStopType());
                }
            }

            return true;
        }
        if (id == R.id.action_info) {
            // Records the info prompt as shown, the same call stopVisitResponse makes before
            // showing this dialog on its own.
            promptsPreferences.departureBoardPromptShown();

            DepartureBoardDialog departureBoardDialog = new DepartureBoardDialog(this);
            departureBoardDialog.show();

            MooseTracker.tappedDepartureInfo(context, selectedStop);

            return true;
        }
        if (id == R.id.action_send_to_wear) {
            sendToWear();
            MooseTracker.tappedSendDeparturesToWearable(context, selectedStop);

            return true;
        }

        // If we got here, the user's action was not recognized.
        // Invoke the superclass to handle it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * CLEAR_TOP lets an existing ExploreActivity in the task be reused, clearing activities above
     * it.
     */
    private void startExploreActivity() {
        Intent intent = new Intent(this, ExploreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register for refreshes and refresh immediately
        startDeparturesRefreshAnimation();
        // retrieveData calls setDeparturesRefreshingState when it sends a request, which cancels
        // the countdown just started and shows the spinner; the countdown restarts when visits
        // arrive.
        retrieveData();
        // Uses the adapter's current item count, so an advert only reappears on resume if earlier
        // visits are still held.
        refreshAdvertLayout();

        // Set up live icons refresh
        liveIconsRefreshCancelled = false;
        // Restarts the live icon loop that onPause cancelled.
        liveIconsRefreshHandler.postDelayed(liveIconsRefreshRunnable, LIVE_ICONS_REFRESH_TIME);

        MooseTracker.currentPage(this);
    }

    /**
     * Always clears and hides the advert slot, then asks the injected advert factory for a view
     * only when the adapter has items; a null view leaves the slot hidden.
     */
    private void refreshAdvertLayout() {
        // Reset layout
        advertLayout.setVisibility(View.GONE);
        advertLayout.removeAllViews();

        // Add new advert
        if (departureBoardAdapter.getItemCount() > 0) {
            View advertView = MooseConstants.getAdvertView().invoke(this, LayoutInflater.from(this), advertLayout);
            if (advertView != null) {
                advertLayout.addView(advertView);
                advertLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Both loops are cancelled; an in-flight request still returns, but stopVisitResponse only
        // reschedules when the lifecycle is RESUMED.
        super.onPause();

        departuresRefreshCancelled = true;
        departuresRefreshHandler.removeCallbacks(departuresRefreshRunnable);

        liveIconsRefreshCancelled = true;
        liveIconsRefreshHandler.removeCallbacks(liveIconsRefreshRunnable);
    }

    /**
     * Example: the first call has no Stop, so it requests the Stop; stopResponse sets selectedStop
     * and calls this again, which now requests visits. A Stop with an empty visits href stops the
     * spinner and returns without a request, so no periodic refresh is scheduled.
     */
    private void retrieveData() {
        if (selectedStop == null) {
            // Prepare to have the Stop populated
            stopsHelper.getStop(selectedStopHref, stopResponse, stopError, networkResponse);
        } else if (!TextUtils.isEmpty(selectedStop.getVisitsHref())) {
            stopsHelper.getStopVisits(selectedStop.getVisitsHref(), stopVisitResponse, stopVisitError, networkResponse);
        } else {
            stopDeparturesRefreshAnimation();
            return;
        }

        setDeparturesRefreshingState();
    }

    /**
     * Runs at most once per activity: selectedStop is never cleared, so retrieveData never
     * requests the Stop again and the disruptions observer below is registered once.
     */
    private final Function1<Stop, Unit> stopResponse = new Function1<Stop, Unit>() {
        @Override
        public Unit invoke(Stop stop) {
            Context context = StopDepartureBoardActivity.this;

            // Log analytics if the user tapped a favourite widget to open this page
            if (widgetLaunch) {
                MooseTracker.tappedFavouriteStopWidget(context, stop);
            }

            selectedStop = stop;

            stopName.setText(stop.getCommonName());
            selectedStopName = stop.getCommonName();

            // The indicator row is shown only when the Stop has an indicator.
            if (stop.getIndicator() != null) {
                standIndicator.setText(stop.getIndicator());
                standIndicator.setVisibility(View.VISIBLE);
            } else {
                standIndicator.setVisibility(View.GONE);
            }

            if (favoriteMenuIcon != null) {
                // Stop data has been populated, allow the user to favourite this Stop
                favoriteMenuIcon.setVisible(true);
            }

            if (sendToWearMenuIcon != null && watchConnected) {
                // Stop data has been populated, allow the user to send departures to Wear
                sendToWearMenuIcon.setVisible(true);
            }

            // For stops with lines, the expand icon and click listener are cleared first and
            // restored only if the laid-out list needs more than one row.
            if (!stop.getLines().isEmpty()) {
                linesCollapsed = true;
                linesServedContainer.setVisibility(View.VISIBLE);
                final LineListView flowLayout = linesServedContainer.findViewById(R.id.lines_container);

                expandCollapseLines.setVisibility(View.GONE);
                linesServedContainer.setOnClickListener(null);

                flowLayout.setLines(stop.getLines());

                // Posted so the row count is read after the view has had a chance to lay out the
                // new lines.
                flowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flowLayout.getRowCount() > 1) {
                            expandCollapseLines.setVisibility(View.VISIBLE);
                            expandCollapseLines.setImageDrawable(ActivityCompat.getDrawable(expandCollapseLines.getContext(), R.drawable.ic_expanded));
                            // Starts collapsed to one row, matching the expanded icon set just
                            // above.
                            flowLayout.setRowsVisible(1);

                            linesServedContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // whichWay is true when one row is showing: the icon rotates
                                    // +180 and the rows-visible value switches to -1; otherwise it
                                    // rotates -180 and goes back to 1.
                                    boolean whichWay = flowLayout.getRowsVisible() == 1;

                                    expandCollapseLines.animate()
                                            .rotationBy(whichWay ? 180 : -180)
                                            .setDuration(250)
                                            .setInterpolator(new LinearInterpolator())
                                            .start();

                                    flowLayout.setRowsVisible(flowLayout.getRowsVisible() == 1 ? -1 : 1);
                                }
                            });
                        }
                    }
                });
            } else {
                linesServedContainer.setVisibility(View.GONE);
            }

            // Refresh the departure board
            retrieveData();

            // Disruptions alerts
            disruptionsRepository.getDisruptions(false).observe(StopDepartureBoardActivity.this, response -> {
                if (response instanceof ApiResponse.Success) {
                    SingleHal<DisruptionsResponseEmbeds> data = ((ApiResponse.Success<SingleHal<DisruptionsResponseEmbeds>>) response).getData();
                    // A success without embeds leaves the alert container untouched.
                    if (data.getEmbeds() == null) {
                        return;
                    }

                    ArrayList<DisruptionAlert> alerts = ClassExtKt.active(data.getEmbeds().getAlerts(), DateTime.now());
                    alerts = ClassExtKt.filterHref(alerts, selectedStop.getHref(), selectedStop.getLines());

                    if (alerts.size() > 0) {
                        DisruptionAlertHelper.populateAlert(alertContainer, alerts);
                    }
                }
            });

            return null;
        }
    };

    /**
     * Stop load failures show the server's message when an ErrorResponse is present, otherwise a
     * generic one, and do not schedule a refresh; unlike stopVisitError, no error state view is
     * shown.
     */
    private final Function2<ErrorResponse, Integer, Unit> stopError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer code) {
            stopDeparturesRefreshAnimation();

            // Reset layout
            advertLayout.setVisibility(View.GONE);

            String errorText = getString(R.string.generic_unknown_error);

            if (errorResponse != null) {
                errorText = errorResponse.getError();
            }
            SnackbarUtils.queueSnackbar(getSnackbar(), errorText, 2);

            return null;
        }
    };

    /**
     * Shown for network failures on either request: a snackbar with a retry action plus the
     * full-screen error state, and both retries call retrieveData.
     */
    private final Function0<Unit> networkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            stopDeparturesRefreshAnimation();

            // Reset layout
            advertLayout.setVisibility(View.GONE);

            SnackbarUtils.queueSnackbar(getSnackbar(),
                                        getString(R.string.generic_network_error),
                                        getString(R.string.generic_retry),
                                        retryOnClickListener, 2);

            findViewById(R.id.error_state).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.error_title)).setText(getString(R.string.generic_network_error));
            findViewById(R.id.error_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error state is hidden before retrying so a second failure shows it again
                    // with a new listener.
                    findViewById(R.id.error_state).setVisibility(View.GONE);

                    retrieveData();
                }
            });

            return null;
        }
    };

    private final Function1<SingleHal<StopVisitsApiEmbeds>, Unit> stopVisitResponse = new Function1<SingleHal<StopVisitsApiEmbeds>, Unit>() {
        @Override
        public Unit invoke(SingleHal<StopVisitsApiEmbeds> stopVisitsResponseApiResponse) {
            // Replies that arrive after the activity is finishing or destroyed are dropped before
            // they touch views or reschedule.
            if (isFinishing() || isDestroyed()) {
                return null;
            }

            ArrayList<StopVisit> preProcessedStopVisitsWithDepartures = new ArrayList<>();

            if (stopVisitsResponseApiResponse.getEmbeds() != null) {
                preProcessedStopVisitsWithDepartures.addAll(stopVisitsResponseApiResponse.getEmbeds().getVisitsWithDepartures());
            }

            // An empty reply still resets the adapter so earlier departures are not left on
            // screen, and the empty view replaces the list.
            if (preProcessedStopVisitsWithDepartures.isEmpty()) {
                departureBoardAdapter.setStopVisits(preProcessedStopVisitsWithDepartures, false);
                visitsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // The feedback prompt preference is only consulted when there are departures to
                // show.
                departureBoardAdapter.setStopVisits(preProcessedStopVisitsWithDepartures, feedbackPromptPreferences.showPrompt());
                visitsList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The info dialog opens on its own once, when departures first load and the prompt
                // has not yet been recorded as shown.
                if (promptsPreferences.shouldShowDepartureBoardPrompt()) {
                    promptsPreferences.departureBoardPromptShown();

                    DepartureBoardDialog departureBoardDialog = new DepartureBoardDialog(StopDepartureBoardActivity.this);
                    departureBoardDialog.show();
                }
            }

            // Reset scheduled refresh; a reply that comes in while paused leaves it to onResume.
            departuresRefreshHandler.removeCallbacks(departuresRefreshRunnable);
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                departuresRefreshCancelled = false;
                // The next fetch is due DEPARTURES_REFRESH_TIME (20,000 ms) after this reply, not
                // after the request was sent.
                departuresRefreshHandler.postDelayed(departuresRefreshRunnable, DEPARTURES_REFRESH_TIME);
            }

            // Restart the countdown to the next refresh
            stopDeparturesRefreshAnimation();
            startDeparturesRefreshAnimation();

            // Runs after the adapter update so the advert appears only when departures were
            // loaded.
            refreshAdvertLayout();

            return null;
        }
    };

    /**
     * Visit load failures stop the spinner, hide the advert, and show the message both in a
     * snackbar and in the error state view with a retry button; no periodic refresh is posted, so
     * updates resume only through retry, swipe or onResume.
     */
    private final Function2<ErrorResponse, Integer, Unit> stopVisitError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer code) {
            stopDeparturesRefreshAnimation();

            // Reset layout
            advertLayout.setVisibility(View.GONE);

            String errorText = getString(R.string.generic_unknown_error);

            if (errorResponse != null) {
                errorText = errorResponse.getError();
            }

            SnackbarUtils.queueSnackbar(getSnackbar(), errorText, 2);

            findViewById(R.id.error_state).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.error_title)).setText(errorText);
            findViewById(R.id.error_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.error_state).setVisibility(View.GONE);

                    retrieveData();
                }
            });

            return null;
        }
    };

    /**
     * Retry action for the network snackbar; it repeats whichever request retrieveData selects.
     */
    private final Function1<View, Unit> retryOnClickListener = new Function1<View, Unit>() {
        @Override
        public Unit invoke(View v) {
            retrieveData();
            return null;
        }
    };

    /**
     * Counts the bar down from 1,200,000 to 0 over DEPARTURES_REFRESH_TIME; over 20,000 ms that is
     * 60 units per millisecond, which keeps the drain smooth.
     */
    private void startDeparturesRefreshAnimation() {
        progressBar.setMax(1200000);
        progressBar.setProgress(1200000);
        progressBarAnimation = ObjectAnimator.ofInt(progressBar, "progress", 1200000, 0);
        progressBarAnimation.setDuration(DEPARTURES_REFRESH_TIME);
        progressBarAnimation.setInterpolator(new LinearInterpolator());
        progressBarAnimation.start();
    }

    /**
     * Used when a request is sent: cancels the countdown, empties the bar and shows the swipe
     * spinner until a response or error callback calls stopDeparturesRefreshAnimation.
     */
    private void setDeparturesRefreshingState() {
        if (progressBarAnimation != null && progressBarAnimation.isRunning()) {
            progressBarAnimation.cancel();
        }

        progressBar.setProgress(0);
        swipeToRefreshLayout.setRefreshing(true);
    }

    /**
     * Same reset as setDeparturesRefreshingState but hides the spinner; every response and error
     * path calls it, and stopVisitResponse then starts a new countdown.
     */
    private void stopDeparturesRefreshAnimation() {
        if (progressBarAnimation != null && progressBarAnimation.isRunning()) {
            progressBarAnimation.cancel();
        }

        progressBar.setProgress(0);
        swipeToRefreshLayout.setRefreshing(false);
    }

}
