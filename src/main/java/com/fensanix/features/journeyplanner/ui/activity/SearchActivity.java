/*
 * Lets the user type a place query, shows the matching results and returns the chosen place to the
 * caller as an activity result. Every text change runs search(). For an empty field it clears the
 * list; otherwise it asks SearchHelper for places, passing the latest user location as a "lat,lng"
 * string, and the three callback fields turn the reply into list contents or snackbars. Location
 * updates arrive between onStart and onStop through the Listener interface, feed the adapter's
 * my-location row and can re-run the first search once. Taps on a result or the feedback row are
 * handled by the adapter listener set in onCreate.
 */
package com.fensanix.features.journeyplanner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.api.SingleHal;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.features.search.api.SearchResult;
import com.fensanix.features.search.api.SearchResultsApiEmbeds;
import com.fensanix.features.search.api.helper.SearchHelper;
import com.fensanix.features.search.ui.adapter.SearchResultAdapter;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.GeoJsonExtKt;
import com.fensanix.framework.util.NumberExtKt;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.util.feedback.FeedbackUtils;
import com.fensanix.framework.util.gps.LocationRetrievalHelper;
import com.fensanix.framework.util.tracking.Tracker;
import com.fensanix.framework.view.TextWatcherWrapper;
import com.fensanix.framework.view.divider.BottomShadowDivider;
import com.fensanix.framework.view.divider.SomeDividerItemDecoration;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.moose.util.MooseTracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public class SearchActivity extends BaseActivity implements LocationRetrievalHelper.Listener {

    public static final String EXTRA_LOCATION = "EXTRA_LOCATION";
    private static final String EXTRA_SEARCH_TERM = "EXTRA_SEARCH_TERM";
    public static final String EXTRA_USER_LOCATION = "EXTRA_USER_LOCATION";

    private static final String TAG = SearchActivity.class.getSimpleName();

    @Inject
    public LocationRetrievalHelper locationRetrievalHelper;

    @Inject
    public SearchHelper searchHelper;

    private View clearSearchIcon;
    public SearchResultAdapter searchResultAdapter;
    private EditText searchView;
    /**
     * Initial query from the launching intent, kept only until onResume copies it into the field
     * and sets this back to null.
     */
    private String searchTerm;
    /**
     * Null until the first location update, so any search made before then goes out without a
     * location.
     */
    private String userLocationString;
    /**
     * Last position from the helper, returned when the user picks the my-location row; it is still
     * null if no update has arrived yet.
     */
    private LatLng userLocation;
    /**
     * Retry action for the network-error snackbar; it re-runs the search with whatever text the
     * field holds when it is tapped.
     */
    private final Function1<View, Unit> retryOnClickListener = new Function1<View, Unit>() {
        @Override
        public Unit invoke(View view) {
            search();
            return null;
        }
    };
    /**
     * Stays true until a location update arrives while the field has text, so at most one search
     * is repeated to pick up the location; an update that comes while the field is empty leaves it
     * set.
     */
    private boolean initialLocation = true;



    /**
     * Success callback: shows the adapter's feedback row and replaces the results with the
     * returned places; a reply without embeds leaves the previous results in the list.
     */
    final Function1 searchResponse = new Function1<SingleHal<SearchResultsApiEmbeds>, Unit>() {
        @Override
        public Unit invoke(SingleHal<SearchResultsApiEmbeds> hal) {
            searchResultAdapter.showFeedback();
            if (hal.getEmbeds() != null) {
                setSearchResults(hal.getEmbeds().getPlace());
            }
            return null;
        }
    };
    /**
     * Error callback: uses the server's error text when a response body came back, or else the
     * generic unknown-error string; the status code is ignored.
     */
    final Function2 searchError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse response, Integer code) {
            final String unknownError = getString(R.string.generic_unknown_error);
            String message;
            if (response != null) {
                message = response.getError();
            } else {
                message = unknownError;
            }
            SnackbarUtils.queueSnackbar(getSnackbar(), message, 2);
            return null;
        }
    };
    /**
     * Network-failure callback: it offers a retry action instead of only showing a message.
     */
    final Function0 networkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            SnackbarUtils.queueSnackbar(getSnackbar(),
                    getString(R.string.generic_network_error),
                    getString(R.string.generic_retry),
                    retryOnClickListener, 2);
            return null;
        }
    };


    /**
     * A term equal to the localized my-location label is not passed on, so the field starts empty.
     * For example, "Oak Street" is stored as the initial term, while the my-location label itself
     * opens a blank search.
     */
    @NonNull
    public static Intent getIntentWithSearchTerm(@NonNull final Context context, @NonNull final String searchTerm) {
        final Intent intent = new Intent(context, SearchActivity.class);
        if (!searchTerm.equals(context.getString(R.string.my_location))) {
            intent.putExtra(EXTRA_SEARCH_TERM, searchTerm);
        }
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MooseModuleProviderKt.mooseComponent(this).journeyPlannerComponent().inject(this);
        setContentView(R.layout.activity_search);

        // The regular toolbar is hidden, and the search toolbar layout is inserted at index 0 of
        // the app bar to take its place.
        getToolbar().setVisibility(View.GONE);

        final View th = ViewExtKt.inflate(getAppbarLayout(), R.layout.include_search_toolbar, false);
        getAppbarLayout().addView(th, 0);

        searchView = th.findViewById(R.id.search_edit_text);
        searchView.setHint(getString(R.string.journey_planner_search_hint));
        // Every edit starts a new search, including setText from onResume and the clear button.
        searchView.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(final Editable s) {
                search();
            }
        });
        // The Done key only hides the keyboard and is consumed; any other action returns false and
        // falls through to the default handling.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ViewExtKt.hideKeyboard(searchView);
                    handled = true;
                }
                return handled;
            }
        });
        clearSearchIcon = th.findViewById(R.id.clear_text_button);

        searchResultAdapter = new SearchResultAdapter(this, false);
        final RecyclerView recyclerView = findViewById(R.id.stops);
        recyclerView.setAdapter(searchResultAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Existing decorations are removed first, so only the two added below apply.
        ViewExtKt.removeAllItemDecorations(recyclerView);
        // Divider predicate, true for every row except the last: with 3 rows, positions 0 and 1
        // get a divider and position 2 does not.
        recyclerView.addItemDecoration(new SomeDividerItemDecoration(this, RecyclerView.VERTICAL, -1, true,
                new Function3<Integer, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>,
                        Boolean>() {
                    @Override
                    public Boolean invoke(@NonNull Integer position, @NonNull RecyclerView.ViewHolder holder,
                            @NonNull RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
                        return position < adapter.getItemCount() - 1;
                    }
                }));
        // Shadow predicate, the opposite of the divider one: only the last row (position 2 of 3)
        // gets the bottom shadow.
        recyclerView.addItemDecoration(new BottomShadowDivider(this,
                new Function3<Integer, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>,
                        Boolean>() {
                    @Override
                    public Boolean invoke(@NonNull Integer position, @NonNull RecyclerView.ViewHolder holder,
                            @NonNull RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
                        return position == adapter.getItemCount() - 1;
                    }
                }));

        final View menuIcon = th.findViewById(R.id.menu_icon);
        menuIcon.setContentDescription(getString(R.string.content_description_icon_menu));
        // The menu icon acts as back navigation.
        menuIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // On a pick, the launching intent is reused as the result intent, filled with a title and
        // a LatLng, returned with RESULT_OK, and then the activity finishes.
        searchResultAdapter.setListener(new SearchResultAdapter.Listener() {
            @Override
            public void resultSelected(boolean userLocation, @NonNull SearchResult searchResult, int position) {
                final Intent intent = getIntent();
                // The my-location row returns its label and the stored userLocation. Any other row
                // returns the result's common name, the LatLng taken from its GeoJSON location,
                // and the SearchResult itself. Both cases log the typed text, the chosen name and
                // the row position.
                if (userLocation) {
                    MooseTracker.performedSearch(SearchActivity.this, searchView.getText().toString(), getString(R.string.my_location), position);
                    intent.putExtra("EXTRA_TITLE", getString(R.string.my_location));
                    intent.putExtra(EXTRA_LOCATION, SearchActivity.this.userLocation);
                } else {
                    MooseTracker.performedSearch(SearchActivity.this, searchView.getText().toString(), searchResult.getCommonName(), position);
                    intent.putExtra("EXTRA_TITLE", searchResult.getCommonName());
                    intent.putExtra(EXTRA_LOCATION, GeoJsonExtKt.getLatLng(searchResult.getLocation()));
                    intent.putExtra("EXTRA_SEARCH_RESULE", searchResult);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void feedbackSelected() {
                // Opens the feedback form with the current query and the listed results attached
                // as debug text.
                Tracker.tappedInlineFeedback(SearchActivity.this);
                FeedbackUtils.openFeedbackForm(getApplication(), "SearchActivity", getDebugInformation());
            }
        });

        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this icon and empties the list.
                searchView.setText("");
            }
        });
        clearSearchIcon.setContentDescription(getString(R.string.content_description_icon_clear_search));
        // Hidden at start; search() shows it whenever the field has text.
        clearSearchIcon.setVisibility(View.GONE);

        final Intent intent = getIntent();
        searchTerm = intent.getStringExtra(EXTRA_SEARCH_TERM);
        // Removed so that the same intent, reused as the result in resultSelected, does not carry
        // the search term back to the caller.
        intent.removeExtra(EXTRA_SEARCH_TERM);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The home button closes without calling setResult, so the caller gets the default
        // cancelled result.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the adapter's user location to null on every resume; userLocationUpdated sets it
        // again when the helper reports a position.
        searchResultAdapter.useUserLocation(null);

        // Applies the initial term on the first resume only, which starts a search through the
        // text watcher.
        if (searchTerm != null && !searchTerm.isEmpty()) {
            searchView.setText(searchTerm);
            searchTerm = null;
        }

        Tracker.currentPage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect here is paired with disconnect in onStop, with this activity as the listener, so
        // updates arrive only while the activity is started.
        locationRetrievalHelper.connect(this, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationRetrievalHelper.disconnect();
    }

    @Override
    public void userLocationUpdated(final LatLng userLocation) {
        this.userLocation = userLocation;
        // Formats the position for the search request; for example, latitude 53.8 and longitude
        // -1.55 become "53.8,-1.55".
        userLocationString = userLocation.latitude + "," + userLocation.longitude;
        searchResultAdapter.useUserLocation(userLocation);
        // A query typed before the first location update is searched again once, this time with
        // the location.
        if (initialLocation && !searchView.getText().toString().isEmpty()) {
            initialLocation = false;
            search();
        }
    }

    private void search() {
        final String text = searchView.getText().toString();
        // An empty field never reaches the search API: the clear icon is hidden and the adapter is
        // given an empty list instead.
        if (text.isEmpty()) {
            clearSearchIcon.setVisibility(View.GONE);
            setSearchResults(new ArrayList<SearchResult>());
            return;
        } else {
            clearSearchIcon.setVisibility(View.VISIBLE);
        }

        // Results, errors and network failures come back through the three callback fields.
        searchHelper.search(text, userLocationString, searchResponse, searchError, networkResponse);
    }

    private void setSearchResults(@Nullable final List<SearchResult> searchResults) {
        searchResultAdapter.setSearchResults(searchResults);
    }

    /**
     * Builds plain text for the feedback form: the query, a blank line, the my-location label if
     * that row is active, then one line per result. A result "Oak Street" in "Leeds" with distance
     * "120" becomes "Oak Street (Leeds)  - " followed by the formatted 120; without a distance the
     * line ends after "(Leeds) ". The distance is held as a string and parsed as an integer before
     * formatting.
     */
    private String getDebugInformation() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Search term: ");
        stringBuilder.append(searchView.getText().toString());
        stringBuilder.append("\n\n");
        if (searchResultAdapter.isUserLocationSet()) {
            stringBuilder.append(getString(R.string.my_location)).append("\n");
        }
        List<SearchResult> searchResults = searchResultAdapter.getSearchResults();
        for (SearchResult searchResult : searchResults) {
            String commonName = searchResult.getCommonName();
            String local = searchResult.getLocalityName();
            String distance = searchResult.getDistance() != null ?
                    " - " + NumberExtKt.asDistanceString(Integer.parseInt(searchResult.getDistance())) : "";
            stringBuilder.append(commonName).append(" (").append(local).append(") ").append(distance).append("\n");
        }
        return stringBuilder.toString();
    }
}
