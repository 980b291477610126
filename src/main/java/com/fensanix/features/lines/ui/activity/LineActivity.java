/*
 * Displays one line's timetable in a fixed-header table, with a line-coloured toolbar holding a
 * logo or title, a favourite toggle and a disruption alert icon. onCreate finds the views and
 * restores state through getData. If no line object is present, it fetches the line by href, and
 * lineResponse then requests the timetable. Timetable callbacks store the directions and a
 * templated switch href, which later requests expand with the chosen direction and date. A direct
 * timetable href is used for one request only and then cleared. Settings dialog changes either
 * refetch the timetable or only refilter the stops, and a disruptions LiveData on
 * LineActivityHelper drives the alert icon.
 */
package com.fensanix.features.lines.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.damnhandy.uri.template.UriTemplate;
import com.fensanix.api.ApiResponse;
import com.fensanix.api.SingleHal;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.features.disruptions.api.DisruptionAlert;
import com.fensanix.features.disruptions.api.DisruptionsResponseEmbeds;
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.disruptions.ui.activity.DisruptionDetailActivity;
import com.fensanix.features.disruptions.ui.activity.DisruptionsActivity;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.lines.DirectionObject;
import com.fensanix.features.lines.Timetable;
import com.fensanix.features.lines.api.Line;
import com.fensanix.features.lines.api.helper.LineHelper;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableAdapter;
import com.fensanix.features.lines.ui.adapter.timetable.TimetableScrollHelper;
import com.fensanix.features.lines.ui.legacy.LineActivityHelper;
import com.fensanix.features.lines.ui.legacy.LineUtils;
import com.fensanix.features.lines.ui.legacy.TimetableSettingsDialog;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.ContextExtKt;
import com.fensanix.framework.util.DateUtilsKt;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.util.tracking.Tracker;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.moose.ui.widget.MooseWidgetUtils;
import com.fensanix.moose.util.ClassExtKt;
import com.fensanix.moose.util.MooseTracker;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class LineActivity extends BaseActivity implements TimetableSettingsDialog.MooseDateSettingsDialogListener {

    private static final String TAG = LineActivity.class.getSimpleName();

    /**
     * Keys for the intent extras, also reused as keys in the saved-instance bundle;
     * EXTRA_TIMETABLE_BOUND holds the direction index, and the line title is applied only when
     * read from the launching intent.
     */
    private static final String EXTRA_LINE = "EXTRA_LINE";
    private static final String EXTRA_LINE_HREF = "EXTRA_LINE_HREF";
    private static final String EXTRA_TIMETABLE_HREF = "EXTRA_TIMETABLE_HREF";
    private static final String EXTRA_TIMETABLE_DATE = "EXTRA_TIMETABLE_DATE";
    private static final String EXTRA_TIMETABLE_BOUND = "EXTRA_TIMETABLE_BOUND";
    private static final String EXTRA_LINE_TITLE = "EXTRA_LINE_TITLE";
    private static final String EXTRA_WIDGET_LAUNCH = "EXTRA_WIDGET_LAUNCH";

    /**
     * Filled by the lines component injection in onCreate; none of these may be used before that
     * call.
     */
    @Inject public PromptsPreferences promptsPreferences;
    @Inject public LineHelper lineHelper;
    @Inject public TimetableAdapter timetableAdapter;
    @Inject public DisruptionsRepository disruptionsRepository;
    @Inject public FavouritesPreferences favouritesPreferences;

    /**
     * Exposes LiveData for the selected line href, the selected line and disruptions; it is built
     * from the injected repository, so it must be created after injection.
     */
    private LineActivityHelper viewModel;

    /**
     * Templated href taken from the last timetable response's switch link; retrieveTimetable
     * expands it with a direction name and a date, and it is null until a timetable has arrived.
     */
    private String retrievedTimetableSwitch;
    private String selectedLineHref;
    /**
     * Direct timetable href for a single request; settings changes and both timetable callbacks
     * clear it, so later requests go through the switch template.
     */
    private String selectedLineTimetableHref;
    private LocalDate selectedLocalDate;
    private Line selectedLine;
    /**
     * Set once a timetable response has been handled; it decides whether a settings change
     * refetches and whether onCreate replays a saved timetable.
     */
    private boolean timetableReceived;
    /**
     * Ensures the timetable view is counted toward the prompt only once per activity instance.
     */
    private boolean timetableViewRecorded = false;
    private ArrayList<DirectionObject> directions;
    /**
     * Index into directions; setupSettings clamps it for display, and retrieveTimetable rejects an
     * out-of-range value.
     */
    private int directionChoice = 0;
    private boolean widgetLaunch;
    private TimetableSettingsDialog.StopsChoice stopsChoice;

    /**
     * When false, onCreate pins the stops setting to All; otherwise the stops setting starts at
     * Major.
     */
    public boolean timetableAllSwitch = MooseConstants.getTimetableAllSwitch();

    /**
     * When true, the favourite and alert icons use the line's secondary foreground colour, and a
     * slice drawable can be shown in the toolbar.
     */
    public boolean timetableJourneyToolbarSliceEnabled = MooseConstants.getTimetableJourneyToolbarSliceEnabled();

    private View settingsContainer;
    private TextView settingsDirectionTextView;
    private TextView settingsDateTextView;

    private TextView timetableLineTitle;
    private ImageView timetableLogo;
    private ImageView timetableFavoriteMenuButton;
    private ImageView timetableToolbarBackButton;
    private View timetableToolbar;
    private ImageView timetableSlice;
    private ImageView alertIcon;

    private TextView timetableEmpty;
    private View timetablePromptContainer;
    private View timetablePromptClearButton;
    private ProgressBar progressIndicator;
    private TableFixHeaders timetable;
    private TimetableScrollHelper timetableScrollHelper;

    /**
     * Passes the full line together with its timetable link's date and href, so onCreate skips the
     * line fetch and requests that exact timetable first; the line's timetable link must be
     * non-null.
     */
    public static Intent getIntentWithLine(Context context, Line line) {
        Intent intent = new Intent(context, LineActivity.class);
        intent.putExtra(EXTRA_LINE, line);
        intent.putExtra(EXTRA_TIMETABLE_DATE, line.getTimetableLink().getDate());
        intent.putExtra(EXTRA_TIMETABLE_HREF, line.getTimetableLink().getHref());
        return intent;
    }

    /**
     * Only the line href is sent, so the activity first fetches the line, and lineResponse then
     * fetches its timetable.
     */
    public static Intent getIntentWithLineLink(Context context, String lineHref) {
        Intent intent = new Intent(context, LineActivity.class);
        intent.putExtra(EXTRA_LINE_HREF, lineHref);
        return intent;
    }

    /**
     * Flags the launch as coming from the widget, so that back and up open the timetables list.
     * NEW_TASK allows starting from a non-activity context, and CLEAR_TOP removes activities above
     * an existing instance in the task.
     */
    public static Intent getIntentWithLineLinkFromWidget(Context context, String lineHref, String timetableTitle) {
        Intent intent = getIntentWithLineLink(context, lineHref);
        intent.putExtra(EXTRA_WIDGET_LAUNCH, true);
        intent.putExtra(EXTRA_LINE_TITLE, timetableTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Order matters here: injection comes before the helper is built, views are looked up before
     * getData writes to the title and alert icon, and setUpViews reads the line that getData
     * restored.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MooseModuleProviderKt.mooseComponent(this).linesComponent().inject(this);

        viewModel = new LineActivityHelper(disruptionsRepository);

        setContentView(R.layout.activity_line);

        // The standard toolbar is hidden, and a line-specific toolbar is inserted at index 0 of
        // the app bar so it sits above the other app bar children.
        getToolbar().setVisibility(View.GONE);
        View toolbar = ViewExtKt.inflate(getAppbarLayout(), R.layout.include_line_toolbar, false);
        getAppbarLayout().addView(toolbar, 0);
        settingsContainer = findViewById(R.id.timetable_settings_container);
        settingsDirectionTextView = (TextView) findViewById(R.id.timetable_settings_direction);
        settingsDateTextView = (TextView) findViewById(R.id.timetable_settings_date);
        timetableEmpty = (TextView) findViewById(R.id.timetable_empty_view);
        timetablePromptClearButton = findViewById(R.id.got_it_button);
        timetablePromptContainer = findViewById(R.id.timetable_prompt_container);
        progressIndicator = (ProgressBar) findViewById(R.id.progress_bar);
        timetable = (TableFixHeaders) findViewById(R.id.timetable);
        timetableToolbar = toolbar.findViewById(R.id.timetable_toolbar);
        timetableToolbarBackButton = (ImageView) toolbar.findViewById(R.id.timetable_toolbar_back);
        timetableLogo = (ImageView) toolbar.findViewById(R.id.timetable_logo);
        timetableLineTitle = (TextView) toolbar.findViewById(R.id.timetable_line_title);
        timetableFavoriteMenuButton = (ImageView) toolbar.findViewById(R.id.timetable_favourite);
        timetableSlice = (ImageView) toolbar.findViewById(R.id.timetable_slice);
        alertIcon = (ImageView) toolbar.findViewById(R.id.alert_icon);

        // This sets the starting stops choice; getData may overwrite it with a restored choice
        // when there is saved state.
        if (!timetableAllSwitch) {
            stopsChoice = TimetableSettingsDialog.StopsChoice.All; // turn off setting and make the default choice "All"
        } else stopsChoice = TimetableSettingsDialog.StopsChoice.Major;

        getData(savedInstanceState);

        setUpViews();

        // getData derives the href from a full line when one is present, so a null here means
        // neither the intent nor the saved state named a line.
        if (selectedLineHref == null) {
            finish();
            return;
        }

        timetablePromptContainer.setVisibility(View.GONE);
        // Without a line, only the line is fetched, and lineResponse chains the timetable request.
        // Returning here also skips the tracking call and the disruptions observer below.
        if (selectedLine == null) {
            retrieveLine();
            return;
        }
        // On a first start, or when the save held no timetable, the timetable is fetched.
        // Otherwise the saved timetable is replayed through the same callback used for network
        // responses, and the cell selection, date and stops filter are reapplied after it.
        if (!timetableReceived) {
            retrieveTimetable();
        } else if (savedInstanceState != null && savedInstanceState.containsKey("timetable")) {
            timetableResponse.invoke(savedInstanceState.getParcelable("timetable"));
            // A value of -1 means no cell is selected, the same value onTimetableSettingsChanged
            // uses to clear the selection.
            timetableAdapter.selectedRow = savedInstanceState.getInt("selected_row", -1);
            timetableAdapter.selectedColumn = savedInstanceState.getInt("selected_col", -1);
            timetableAdapter.selectedDate = selectedLocalDate;
            timetableAdapter.showStops(stopsChoice);
            setupSettings();
        }

        Tracker.currentPage(this);

        viewModel.getSelectedLineHref().postValue(selectedLineHref);

        // Only success responses with embeds are handled. All alerts go to the adapter, and the
        // toolbar icon shows only the alerts that active() keeps for the timetable date and that
        // filterHref matches against this line's href and its linked lines.
        viewModel.getDisruptions().observe(this, response -> {
            if (response instanceof ApiResponse.Success) {
                SingleHal<DisruptionsResponseEmbeds> dhal =
                        ((ApiResponse.Success<SingleHal<DisruptionsResponseEmbeds>>) response).getData();
                if (dhal.getEmbeds() == null) return;
                ArrayList<DisruptionAlert> alerts = dhal.getEmbeds().getAlerts();
                timetableAdapter.alerts = alerts;

                timetableAdapter.notifyDataSetChanged();

                // The timetable link's date is resolved against the current instant, so the alerts
                // are checked at the current time of day on the timetable's date.
                DateTime disruptionsDateTime = selectedLine.getTimetableLink().getDate().toDateTime(DateTime.now());

                ArrayList<DisruptionAlert> filteredAlerts = ClassExtKt.filterHref(ClassExtKt.active(alerts, disruptionsDateTime), selectedLineHref, selectedLine.getLinks().getLines());
                if (filteredAlerts.size() > 0) {
                    setupAlertButton(filteredAlerts);
                } else {
                    alertIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any scroll the helper has in progress once the activity leaves the foreground.
        timetableScrollHelper.cancelScroll();
    }

    @Override
    public boolean onNavigateUp() {
        // Check if activity was started by the widget, otherwise behaves as normal
        if (widgetLaunch) {
            LineUtils.startTimetablesActivity(this);
            finish();
            return true;
        }
        return super.onNavigateUp();
    }

    /**
     * This checks widget launch flag before proceeding with default behaviour
     */
    @Override
    public void onBackPressed() {
        // Check if activity was started by the widget, otherwise behaves as normal
        if (widgetLaunch) {
            LineUtils.startTimetablesActivity(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * INVISIBLE keeps the button's layout space while no line is loaded. The icon and content
     * description reflect the current favourite state, so a tap always performs the opposite
     * action.
     */
    private void setUpFavoriteMenuButton() {
        if (selectedLine == null) {
            timetableFavoriteMenuButton.setVisibility(View.INVISIBLE);
        } else {
            timetableFavoriteMenuButton.setVisibility(View.VISIBLE);

            // The slice flag switches the icons to the secondary foreground colour, which is meant
            // to contrast with the slice drawn behind them.
            int color = timetableJourneyToolbarSliceEnabled ? selectedLine.getLineSecondaryForegroundColour(this) : selectedLine.getLineForegroundColour(this);

            if (favouritesPreferences.isFavourite(selectedLine.getHref())) {
                timetableFavoriteMenuButton.setImageDrawable(ResourceExtKt.getDrawable(this, R.drawable.ic_favourite_on, color));
                timetableFavoriteMenuButton.setContentDescription(getString(R.string.content_description_remove_favourite_timetable));
            } else {
                timetableFavoriteMenuButton.setImageDrawable(ResourceExtKt.getDrawable(this, R.drawable.ic_favourite_off, color));
                timetableFavoriteMenuButton.setContentDescription(getString(R.string.content_description_add_favourite_timetable));
            }

            // The slice is shown only when the flag is on and the line defines a secondary
            // background colour; otherwise it is removed from the layout.
            if (timetableJourneyToolbarSliceEnabled && selectedLine.getColors() != null && selectedLine.getColors().getSecondaryBackground() != null) {
                timetableSlice.setImageDrawable(ResourceExtKt.getDrawable(this, R.drawable.slice, selectedLine.getLineSecondaryBackgroundColour(this)));
                timetableSlice.setVisibility(View.VISIBLE);
            } else {
                timetableSlice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These keys must match the restore path in getData and the replay in onCreate. The stops
     * choice is stored as an ordinal, so reordering StopsChoice would change which value is
     * restored.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_LINE, selectedLine);
        outState.putString(EXTRA_LINE_HREF, selectedLineHref);
        outState.putString(EXTRA_TIMETABLE_HREF, selectedLineTimetableHref);
        outState.putBoolean(EXTRA_WIDGET_LAUNCH, widgetLaunch);
        outState.putSerializable(EXTRA_TIMETABLE_DATE, selectedLocalDate);
        outState.putInt(EXTRA_TIMETABLE_BOUND, directionChoice);
        outState.putInt("stop_choice", stopsChoice.ordinal());
        // Without a shown timetable to restore, the recreated activity fetches it again.
        outState.putBoolean("timetable_received", timetableReceived && timetableAdapter.originalTimetable != null);
        // onCreate passes this stored timetable back through timetableResponse when
        // timetable_received is true.
        outState.putParcelable("timetable", timetableAdapter.originalTimetable);
        outState.putInt("selected_row", timetableAdapter.selectedRow);
        outState.putInt("selected_col", timetableAdapter.selectedColumn);
    }

    /**
     * Reads the launch intent on first creation or the saved bundle on recreation. A full line
     * then overrides the href, and a missing date falls back to today.
     */
    private void getData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            // Line activity is generic, so can either accept a full or partial Line object.
            selectedLine = intent.getParcelableExtra(EXTRA_LINE);
            selectedLineHref = intent.getStringExtra(EXTRA_LINE_HREF);
            selectedLineTimetableHref = intent.getStringExtra(EXTRA_TIMETABLE_HREF);
            timetableLineTitle.setText(intent.getStringExtra(EXTRA_LINE_TITLE));
            widgetLaunch = intent.getBooleanExtra(EXTRA_WIDGET_LAUNCH, false);
            selectedLocalDate = (LocalDate) intent.getSerializableExtra(EXTRA_TIMETABLE_DATE);

            directionChoice = intent.getIntExtra(EXTRA_TIMETABLE_BOUND, 0);

            // Consume the timetable href so it is only used for the first request
            intent.removeExtra(EXTRA_TIMETABLE_HREF);
        } else {
            selectedLine = savedInstanceState.getParcelable(EXTRA_LINE);
            selectedLineHref = savedInstanceState.getString(EXTRA_LINE_HREF);
            selectedLineTimetableHref = savedInstanceState.getString(EXTRA_TIMETABLE_HREF);
            savedInstanceState.getString(EXTRA_LINE_TITLE);
            widgetLaunch = savedInstanceState.getBoolean(EXTRA_WIDGET_LAUNCH, false);
            selectedLocalDate = (LocalDate) savedInstanceState.getSerializable(EXTRA_TIMETABLE_DATE);

            directionChoice = savedInstanceState.getInt(EXTRA_TIMETABLE_BOUND, 0);
            // The ordinal is turned back into the enum; a missing key gives ordinal 0, the first
            // constant.
            stopsChoice = TimetableSettingsDialog.StopsChoice.values()[savedInstanceState.getInt("stop_choice", 0)];
            timetableReceived = savedInstanceState.getBoolean("timetable_received", timetableReceived);

            if (savedInstanceState.getInt("scrollx", -1) > -1 && savedInstanceState.getInt("scrolly", -1) > -1) {
                timetable.scrollTo(savedInstanceState.getInt("scrollx", -1), savedInstanceState.getInt("scrolly", -1));
            }
        }

        // A full line is the source of the href and is pushed into the helper. postValue delivers
        // on the main thread later rather than immediately, and the alert icon stays hidden until
        // disruptions arrive.
        if (selectedLine != null) {
            selectedLineHref = selectedLine.getHref();
            viewModel.getSelectedLineHref().postValue(selectedLineHref);
            viewModel.getSelectedLine().postValue(selectedLine);
            alertIcon.setVisibility(View.GONE);
        }

        if (selectedLocalDate == null) {
            // A new LocalDate with no arguments is today in the default time zone.
            selectedLocalDate = new LocalDate();
        }
    }

    /**
     * One alert opens its detail screen by id. Several alerts open the disruptions list with all
     * their ids and the selected date at the current time of day; for example, two filtered alerts
     * send both ids.
     */
    private void setupAlertButton(ArrayList<DisruptionAlert> alerts) {
        int color = timetableJourneyToolbarSliceEnabled ? selectedLine.getLineSecondaryForegroundColour(this) : selectedLine.getLineForegroundColour(this);
        alertIcon.setImageDrawable(ResourceExtKt.getDrawable(this, R.drawable.ic_nav_planned_disruptions, color));
        alertIcon.setVisibility(View.VISIBLE);
        alertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(v.getContext(), DisruptionsActivity.class);

                // The tracker receives the full list of filtered alerts before the target screen
                // is chosen.
                MooseTracker.tappedServiceAlert(LineActivity.this, alerts);

                if (alerts.size() == 1) {
                    intent = new Intent(v.getContext(), DisruptionDetailActivity.class);
                    intent.putExtra("extra_disruption", alerts.get(0).getId());
                } else {
                    intent.putExtra("disruptions", new ArrayList<>(CollectionsKt.map(
                                    alerts, (Function1<DisruptionAlert, String>) alert -> alert.getId())));
                    intent.putExtra("date", selectedLocalDate.toDateTimeAtCurrentTime());
                }

                v.getContext().startActivity(intent);
            }
        });
    }


    /**
     * Wires the settings row, the prompt, the table, the scroll helper and the toolbar buttons.
     * The settings row's parent stays hidden until a timetable response makes it visible.
     */
    private void setUpViews() {
        settingsContainer.setOnClickListener((View v) -> {
            // This activity is passed both as the context and as the listener, so the dialog's
            // result arrives in onTimetableSettingsChanged.
            new TimetableSettingsDialog(LineActivity.this, directionChoice, stopsChoice, selectedLocalDate, directions, LineActivity.this).show();
        });
        ((View) settingsContainer.getParent()).setVisibility(View.GONE);

        timetablePromptClearButton.setOnClickListener(view -> {
            // Records the dismissal in preferences so the prompt check can take it into account
            // later.
            promptsPreferences.timetablePromptHidden();
            timetablePromptContainer.setVisibility(View.GONE);
        });

        // The adapter is set up and attached before the scroll helper, which wraps both the table
        // and the adapter.
        timetableAdapter.setUp(this);
        timetable.setAdapter(timetableAdapter);
        timetableScrollHelper = new TimetableScrollHelper(timetable, timetableAdapter);

        // Back button toolbar
        timetableToolbarBackButton.setOnClickListener(v -> {
            // Check if activity was started by the widget, otherwise behaves as normal
            if (widgetLaunch) LineUtils.startTimetablesActivity(LineActivity.this);

            // The activity finishes in both cases; a widget launch first opens the timetables
            // list.
            LineActivity.this.finish();
        });

        // Favourite button toolbar
        timetableFavoriteMenuButton.setOnClickListener(view -> {
            // Taps are ignored until a line has loaded.
            if (selectedLine == null) return;

            if (favouritesPreferences.isFavourite(selectedLine.getHref())) {
                MooseTracker.removedFavouritedLine(LineActivity.this, selectedLine);
                favouritesPreferences.unfavouriteAndSync(selectedLine.getHref());
            } else {
                MooseTracker.favouritedLine(LineActivity.this, selectedLine);
                favouritesPreferences.favouriteAndSync(selectedLine);

                // The snackbar and the widget prompt appear only when a line is added, not when it
                // is removed.
                SnackbarUtils.queueSnackbar(getSnackbar(), getString(R.string.line_added_to_favorites), 1);

                // Shows prompt if favourite
                MooseWidgetUtils.showFavouriteTimetableWidgetPrompt(LineActivity.this, selectedLine.getLineNameWithLinkedLines(), selectedLine.getHref());
            }

            // Redraws the icon and its description so they match the toggled state.
            setUpFavoriteMenuButton();
        });

        setupToolbarLineProperties();
    }

    /**
     * Called from setUpViews and again when a line arrives. The favourite button is updated first
     * so it is hidden while no line is loaded. When the line has a logo, the logo replaces the
     * text title.
     */
    private void setupToolbarLineProperties() {
        setUpFavoriteMenuButton();

        if (selectedLine == null) return;

        timetableLineTitle.setText(selectedLine.getLineNameWithLinkedLines());
        timetableLogo.setContentDescription(selectedLine.getLineNameWithLinkedLines());

        int backgroundColour = selectedLine.getLineBackgroundColour(this);
        int foregroundColour = selectedLine.getLineForegroundColour(this);

        // The line's background colour is applied to the toolbar and to the status bar, and the
        // foreground colour is used for the title and back arrow.
        ContextExtKt.setActionStatusColor(this, timetableToolbar, backgroundColour);
        timetableLineTitle.setTextColor(foregroundColour);
        timetableToolbarBackButton.setImageDrawable(ResourceExtKt.getDrawable(this, R.drawable.ic_arrow_back, foregroundColour));

        if (selectedLine.getLogoHref() != null) {
            Picasso.with(this)
                    .load(selectedLine.getLogoHref())
                    .into(timetableLogo);

            timetableLogo.setVisibility(View.VISIBLE);
            timetableLineTitle.setVisibility(View.GONE);
        }
    }

    /**
     * directions must be non-null and non-empty. The index is clamped into range: with two
     * directions, a choice of 5 becomes min(1, 5) = 1, and a choice of -1 becomes max(0, -1) = 0.
     */
    private void setupSettings() {
        settingsDirectionTextView.setText(
                getString(R.string.timetable_destination, directions.get(Math.max(0, Math.min(directions.size() - 1, directionChoice))).getDestination()));
        settingsDateTextView.setText(DateUtilsKt.asDateDisplay(selectedLocalDate, this, true));
    }

    /**
     * The table, the empty text and the settings row are hidden while loading. The three callbacks
     * cover success, an error response and a network failure.
     */
    private void retrieveLine() {
        progressIndicator.setVisibility(View.VISIBLE);
        timetable.setVisibility(View.GONE);
        timetableEmpty.setVisibility(View.GONE);
        ((View) settingsContainer.getParent()).setVisibility(View.GONE);
        lineHelper.getLine(selectedLineHref, lineResponse, lineError, networkResponse);
    }

    /**
     * There are three cases. A pending direct href is used as is. Missing directions or an
     * out-of-range choice end with a generic error. Otherwise the switch template is expanded with
     * the chosen direction's name and the API-formatted date.
     */
    private void retrieveTimetable() {
        timetableReceived = false;
        progressIndicator.setVisibility(View.VISIBLE);
        timetable.setVisibility(View.GONE);
        timetableEmpty.setVisibility(View.GONE);

        String hrefToUse;
        if (selectedLineTimetableHref != null) {
            hrefToUse = this.selectedLineTimetableHref;
            lineHelper.getTimetable(hrefToUse, timetableResponse, timetableError, networkResponse);
            return;
        } else if (directions == null || directionChoice >= directions.size()) {
            progressIndicator.setVisibility(View.GONE);
            SnackbarUtils.queueSnackbar(getSnackbar(), getString(R.string.generic_unknown_error), 2);
            return;
        } else {
            hrefToUse = UriTemplate.fromTemplate(retrievedTimetableSwitch)
                            .set("direction", directions.get(directionChoice).getName())
                            .set("date", LineUtils.formatDateForApi(selectedLocalDate))
                            .expand();
        }

        lineHelper.getTimetable(hrefToUse, timetableResponse, timetableError, networkResponse);
    }

    /**
     * The direct href is dropped so any refetch uses the new direction and date. If no timetable
     * is shown, or the direction or date changed, the timetable is fetched again. A change to the
     * stops alone refilters locally and clears the selected cell.
     */
    @Override
    public void onTimetableSettingsChanged(int updatedDirection, LocalDate updatedLocalDate, TimetableSettingsDialog.StopsChoice updatedStopsChoice) {
        selectedLineTimetableHref = null;

        boolean directionChanged = (directionChoice != updatedDirection);
        boolean dateChanged = (!selectedLocalDate.equals(updatedLocalDate));
        boolean stopsChanged = (stopsChoice != updatedStopsChoice);

        directionChoice = updatedDirection;
        selectedLocalDate = updatedLocalDate;
        stopsChoice = updatedStopsChoice;

        setupSettings();
        if (!timetableReceived) {
            retrieveTimetable();
        } else if (directionChanged || dateChanged) {
            retrieveTimetable();
        } else if (stopsChanged) {
            timetableAdapter.selectedDate = selectedLocalDate;
            timetableAdapter.selectedRow = -1;
            timetableAdapter.selectedColumn = -1;
            timetableAdapter.showStops(stopsChoice);
        }
    }

    /**
     * Also replays a saved timetable from onCreate. It stores the switch template and directions,
     * picks the direction index from the timetable's own direction, and shows either the table or
     * an empty message. The empty message reads the name of selectedLine.
     */
    private final Function1<Timetable, Unit> timetableResponse = (timetable) -> {
        selectedLineTimetableHref = null;
        retrievedTimetableSwitch = timetable.getSwitch().getHref();
        directions = timetable.getDirections();
        directionChoice = LineUtils.getDirectionChoice(directions, timetable.getDirection());
        timetableReceived = true;

        progressIndicator.setVisibility(View.GONE);
        setupSettings();
        ((View) settingsContainer.getParent()).setVisibility(View.VISIBLE);

        if (timetable.isEmpty()) {
            timetableEmpty.setText(getString(R.string.no_timetable_text, selectedLine.getLineNameWithLinkedLines()));
            timetableEmpty.setVisibility(View.VISIBLE);
        } else {
            timetableAdapter.selectedDate = selectedLocalDate;
            timetableAdapter.setTimetable(timetable, stopsChoice);
            this.timetable.setVisibility(View.VISIBLE);
            // Scrolls the table toward the selected date after the data is set.
            timetableScrollHelper.scrollTimetable(selectedLocalDate);

            if (!timetableViewRecorded) {
                timetableViewRecorded = true;
                // The view is recorded first, and then the prompt check decides whether to show
                // the prompt.
                promptsPreferences.timetableShown();
                if (promptsPreferences.shouldShowTimetablePrompt()) {
                    timetablePromptContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        return null;
    };

    /**
     * Clearing the direct href means later requests are built from the template and the current
     * choices.
     */
    private final Function2<ErrorResponse, Integer, Unit> timetableError = (error, status) -> {
        selectedLineTimetableHref = null;

        progressIndicator.setVisibility(View.GONE);
        String errorMessage = getString(R.string.generic_unknown_error);
        if (error != null) {
            // A server error body replaces the generic message with its own text.
            errorMessage = error.getError();
        }
        SnackbarUtils.queueSnackbar(getSnackbar(), errorMessage, 2);

        return null;
    };

    /**
     * The line's timetable link supplies both the href and the date. Because the href is set just
     * before retrieveTimetable, that call requests it directly instead of using the template.
     */
    private final Function1<Line, Unit> lineResponse = (line) -> {
        // Tracking
        if (widgetLaunch)
            MooseTracker.tappedFavouriteLineWidget(LineActivity.this, line);

        selectedLine = line;
        selectedLineTimetableHref = line.getTimetableLink().getHref();
        selectedLocalDate = line.getTimetableLink().getDate();

        setupToolbarLineProperties();
        retrieveTimetable();

        // Update view model
        viewModel.getSelectedLine().postValue(selectedLine);

        return null;
    };

    /**
     * Reports the failure without a retry action, unlike networkResponse.
     */
    private final Function2<ErrorResponse, Integer, Unit> lineError = (error, status) -> {
        progressIndicator.setVisibility(View.GONE);
        String errorMessage = getString(R.string.generic_unknown_error);
        if (error != null) {
            errorMessage = error.getError();
        }
        SnackbarUtils.queueSnackbar(getSnackbar(), errorMessage, 2);
        return null;
    };

    /**
     * Shared by the line and timetable requests, and it offers a retry action alongside the
     * network error.
     */
    public final Function0<Unit> networkResponse = () -> {
        progressIndicator.setVisibility(View.GONE);
        SnackbarUtils.queueSnackbar(getSnackbar(), getString(R.string.generic_network_error),
                getString(R.string.generic_retry), LineActivity.this.retryOnClickListener, 2);

        return null;
    };

    /**
     * The retry fetches the line again if it never loaded; otherwise it fetches the timetable
     * again.
     */
    private final Function1<View, Unit> retryOnClickListener = (v) -> {
        if (selectedLine == null) retrieveLine();
        else retrieveTimetable();
        return null;
    };
}
