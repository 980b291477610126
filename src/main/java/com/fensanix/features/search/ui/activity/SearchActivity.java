package com.fensanix.features.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fensanix.features.search.api.NetworkErrorEvent;
import com.fensanix.features.search.api.SearchErrorEvent;
import com.fensanix.features.search.api.SearchFeedbackSelectedEvent;
import com.fensanix.features.search.api.SearchResultSelectedEvent;
import com.fensanix.features.search.api.SearchTermChangedEvent;
import com.fensanix.features.search.ui.adapter.SearchFragmentAdapter;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.GeoJsonExtKt;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.util.feedback.FeedbackUtils;
import com.fensanix.framework.util.tracking.Tracker;
import com.fensanix.framework.view.TextWatcherWrapper;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.moose.util.MooseTracker;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity to search for an address or stop.
 *
 * <p>
 *     This is done using an autocomplete search. The user can opt to search for their current
 *     location or tap the feedback button to give specific feedback on the search
 * </p>
 * <p>
 *     When the user has finished searching for an address they can select the search result, this
 *     will put the location into the activity's intent, set it as the result and close.
 * </p>
 */
public class SearchActivity extends BaseActivity {

    public static final String EXTRA_SEARCH_RESULT = "EXTRA_SEARCH_RESULE";
    private static final String EXTRA_SEARCH_TERM = "EXTRA_SEARCH_TERM";
    private static final String TAG = SearchActivity.class.getSimpleName();

    @Inject
    public Bus ottoBus;

    public static Intent getIntentWithSearchTerm(Context context, String searchTerm) {
        Intent intent = new Intent(context, SearchActivity.class);
        // searchTerm must not be null, since equals is called on it. The localized "my location"
        // label is not passed on, so the box opens empty instead of searching for that text.
        if (!searchTerm.equals(context.getString(R.string.my_location))) {
            intent.putExtra(EXTRA_SEARCH_TERM, searchTerm);
        }
        return intent;
    }

    private String searchTerm;
    private EditText searchView;
    private View clearSearchIcon;
    private ViewPager viewPager;

    private final Function1<View, Unit> retryOnClickListener = new Function1<View, Unit>() {
        @Override
        public Unit invoke(View view) {
            search();
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        // Injection must come before any listener that can post to ottoBus is attached.
        MooseModuleProviderKt.mooseComponent(this).searchComponent().inject(this);
        //Set the new view
        setContentView(R.layout.activity_search_v2);
        getToolbar().setVisibility(View.GONE);
        View toolbar = ViewExtKt.inflate(getAppbarLayout(), R.layout.include_search_toolbar, false);
        // Index 0 puts the search toolbar first in the app bar, in place of the hidden standard
        // toolbar.
        getAppbarLayout().addView(toolbar, 0);

        searchView = (EditText) toolbar.findViewById(R.id.search_edit_text);
        searchView.setHint(R.string.stops_search_hint);

        searchView.addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void afterTextChanged(Editable editable) {
                search();
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only Done is consumed; other actions return false so default handling still
                // runs.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    ViewExtKt.hideKeyboard(searchView);
                    return true;
                }
                return false;
            }
        });

        clearSearchIcon = toolbar.findViewById(R.id.clear_text_button);
        clearSearchIcon.setContentDescription(getString(R.string.content_description_icon_clear_search));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        SearchFragmentAdapter searchFragmentAdapter = new SearchFragmentAdapter(getSupportFragmentManager(), this);
        setTabPagerAdapter(viewPager, searchFragmentAdapter);

        searchView.setHint(R.string.search_hint_destination);

        View menuButton = toolbar.findViewById(R.id.menu_icon);
        menuButton.setContentDescription(getString(R.string.content_description_icon_menu));
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                onBackPressed();
            }
        });

        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
            }
        });

        // Starts hidden; search() shows it once the box holds text.
        clearSearchIcon.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Null when the caller passed no term or passed the "my location" label.
        searchTerm = intent.getStringExtra(EXTRA_SEARCH_TERM);
        // the search term is only applied once, so drop it from the intent
        intent.removeExtra(EXTRA_SEARCH_TERM);

        ViewExtKt.showKeyboard(searchView);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the fade applies to the closing transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish() so the closing fade is always applied.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so subscriber methods never run while
        // paused.
        ottoBus.register(this);
        if (searchTerm != null && !searchTerm.isEmpty()
                && !searchTerm.equals(searchView.getText().toString())) {
            // setText fires the text watcher, so search() also runs here. Because search() keeps
            // the field current, the text is only applied when the box does not already hold it.
            searchView.setText(searchTerm);
            ottoBus.post(new SearchTermChangedEvent(searchTerm));
        }
        Tracker.currentPage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ottoBus.unregister(this);
    }

    /**
     * Searches for the search term specified in {@link #searchView}.
     *
     * If the search term is empty it hides the clear search icon
     */
    private void search() {
        // Kept in the field so the producer below hands the latest term to new subscribers.
        searchTerm = searchView.getText().toString();
        ottoBus.post(new SearchTermChangedEvent(searchTerm));
        if (searchTerm.isEmpty()) {
            clearSearchIcon.setVisibility(View.GONE);
        } else {
            clearSearchIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the selected location into the intent, sets it as the result and closes.
     */
    @Subscribe
    public void searchResultSelected(SearchResultSelectedEvent event) {
        // The launching intent is reused, so extras the caller put in are returned alongside
        // these.
        Intent intent = getIntent();
        // The my-location branch marks EXTRA_USER_LOCATION; the other branch returns the full
        // search result instead. Both set EXTRA_TITLE and EXTRA_LOCATION.
        if (event.getMyLocation()) {
            MooseTracker.performedSearch(this, searchView.getText().toString(), getString(R.string.my_location), event.getPosition());
            intent.putExtra("EXTRA_TITLE", getString(R.string.my_location));
            intent.putExtra("EXTRA_LOCATION", event.getUserLocation());
            intent.putExtra("EXTRA_USER_LOCATION", true);
        } else {
            if (event.getSearchResult() == null) {
                Log.d(TAG, "search result null, should not happen when search result is selected");
                return;
            }
            MooseTracker.performedSearch(this, searchView.getText().toString(), event.getSearchResult().getCommonName(), event.getPosition());
            intent.putExtra("EXTRA_TITLE", event.getSearchResult().getCommonName());
            intent.putExtra("EXTRA_LOCATION", GeoJsonExtKt.getLatLng(event.getSearchResult().getLocation()));
            intent.putExtra(EXTRA_SEARCH_RESULT, event.getSearchResult());
        }
        // The result must be set before finish() for the caller to receive it.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the feedback form
     */
    @Subscribe
    public void searchFeedbackSelected(SearchFeedbackSelectedEvent event) {
        Tracker.tappedInlineFeedback(this);
        FeedbackUtils.openFeedbackForm(getApplication(), "SearchActivity", event.getDebugInformation());
    }

    /**
     * Displays an error message using a snackbar
     */
    @Subscribe
    public void otherError(SearchErrorEvent event) {
        String message = event.getError();
        // Falls back to a generic message when the event carries no text.
        if (message == null) {
            message = getString(R.string.generic_unknown_error);
        }
        SnackbarUtils.queueSnackbar(getSnackbar(), message, 2);
    }

    /**
     * Displays a network error with a retry action using a snackbar
     */
    @Subscribe
    public void networkEvent(NetworkErrorEvent event) {
        // Retry runs search() again with whatever text is currently in the box.
        SnackbarUtils.queueSnackbar(getSnackbar(), getString(R.string.generic_network_error),
                getString(R.string.generic_retry), retryOnClickListener, 2);
    }

    @Produce
    public SearchTermChangedEvent searchTerm() {
        return new SearchTermChangedEvent(searchTerm);
    }

}
