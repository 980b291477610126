/*
 * Runs place searches for the term posted on the Otto bus and shows the results with a feedback
 * row. A "my location" row is added when a position is known. Injection happens in onAttach and
 * the adapter is built in onActivityCreated; location updates run from onStart to onStop, and bus
 * registration from onResume to onPause. Each term change calls search, which clears results
 * locally for an empty term or otherwise asks SearchHelper, passing the term and the last known
 * "latitude,longitude" string. Taps on result rows and on the feedback row become bus events
 * carrying the position, the user location or a text summary of the current results.
 */
package com.fensanix.features.search.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.api.SingleHal;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.features.search.api.NetworkErrorEvent;
import com.fensanix.features.search.api.SearchErrorEvent;
import com.fensanix.features.search.api.SearchFeedbackSelectedEvent;
import com.fensanix.features.search.api.SearchResult;
import com.fensanix.features.search.api.SearchResultSelectedEvent;
import com.fensanix.features.search.api.SearchResultsApiEmbeds;
import com.fensanix.features.search.api.SearchTermChangedEvent;
import com.fensanix.features.search.api.helper.SearchHelper;
import com.fensanix.features.search.ui.adapter.SearchResultAdapter;
import com.fensanix.framework.util.NumberExtKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.util.gps.LocationRetrievalHelper;
import com.fensanix.framework.view.divider.SomeDividerItemDecoration;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public class SearchFragment extends Fragment implements LocationRetrievalHelper.Listener {
    private static final String TAG = SearchFragment.class.getSimpleName();

    private SearchResultAdapter searchResultAdapter;
    private RecyclerView searchResultsList;

    @Inject
    public LocationRetrievalHelper locationRetrievalHelper;

    @Inject
    public SearchHelper searchHelper;

    @Inject
    public Bus ottoBus;

    private String searchTerm;
    /**
     * Last position reported by LocationRetrievalHelper, attached to selection events;
     * userLocationString holds the same point in the form the search request takes.
     */
    private LatLng userLocation;
    private String userLocationString;

    /**
     * Stays true until a location update arrives while a non-empty term is set; that update
     * triggers one search that includes the location.
     */
    private boolean initialLocation = true;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        MooseModuleProviderKt.mooseComponent(context).searchComponent().inject(this);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        searchResultsList = view.findViewById(R.id.search_results);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchResultAdapter = new SearchResultAdapter(getActivity());
        searchResultsList.setAdapter(searchResultAdapter);
        searchResultsList.setItemAnimator(new DefaultItemAnimator());
        searchResultsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewExtKt.removeAllItemDecorations(searchResultsList);
        searchResultsList.addItemDecoration(new SomeDividerItemDecoration(getActivity(), 1, -1,
                true, new Function3<Integer, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>, Boolean>() {
            @Override
            public Boolean invoke(Integer position, RecyclerView.ViewHolder holder, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
                // Dividers are drawn only under rows whose view type is 0.
                return adapter.getItemViewType(position) == 0;
            }
        }));
        searchResultAdapter.setListener(new SearchResultAdapter.Listener() {
            @Override
            public void resultSelected(boolean userLocation, SearchResult searchResult, int position) {
                // The outer userLocation is named through SearchFragment.this because the
                // callback's boolean parameter of the same name shadows it.
                ottoBus.post(new SearchResultSelectedEvent(userLocation, position, SearchFragment.this.userLocation, searchResult));
            }

            @Override
            public void feedbackSelected() {
                ottoBus.post(new SearchFeedbackSelectedEvent(getDebugInformation()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        ottoBus.register(this);
        // The adapter's location is cleared on every resume and set again by the next location
        // update.
        searchResultAdapter.useUserLocation(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        locationRetrievalHelper.connect(this, getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        ottoBus.unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        locationRetrievalHelper.disconnect();
    }

    @Override
    public void onDestroy() {
        // The advert helper supplied by MooseConstants is invoked before the fragment's own
        // teardown.
        MooseConstants.getRemoveSearchAdvertHelper().invoke();

        super.onDestroy();

    }

    @Override
    public void userLocationUpdated(LatLng latLng) {
        this.userLocation = latLng;
        // Java concatenates the doubles as they are, so latitude 51.5 and longitude -0.12 become
        // "51.5,-0.12".
        this.userLocationString = latLng.latitude + "," + latLng.longitude;
        searchResultAdapter.useUserLocation(latLng);

        //If we have not yet set the user location, assume we need to kick off the waiting request
        if (this.initialLocation && searchTerm != null && !searchTerm.isEmpty()) {
            this.initialLocation = false;
            search();

        }
    }

    /**
     * Builds the text sent with a feedback event: the term, a line for the location row when one
     * is set, then one line per result with its name, its locality in brackets, and the formatted
     * distance or "-" when no distance is given.
     */
    private String getDebugInformation() {
        StringBuilder builder = new StringBuilder();

        builder.append("Search term: ").append(searchTerm).append("\n\n");
        if (searchResultAdapter.isUserLocationSet()) {
            builder.append(getString(R.string.my_location)).append("\n");
        }

        List<SearchResult> searchResults = searchResultAdapter.getSearchResults();
        for (SearchResult searchResult : searchResults) {
            String commonName = searchResult.getCommonName();
            String place = searchResult.getLocalityName();
            String distance = searchResult.getDistance() != null && !searchResult.getDistance().isEmpty()
                    ? NumberExtKt.asDistanceString(Integer.parseInt(searchResult.getDistance())) : "-";
            builder.append(commonName).append(" (").append(place).append(") ").append(distance).append("\n");
        }
        return builder.toString();
    }

    @Subscribe
    public void onSearchTermChanged(SearchTermChangedEvent searchTermChangedEvent) {
        this.searchTerm = searchTermChangedEvent.getSearchTerm();

        search();
    }

    final Function1<SingleHal<SearchResultsApiEmbeds>, Unit> searchResponse = new Function1<SingleHal<SearchResultsApiEmbeds>, Unit>() {
        @Override
        public Unit invoke(SingleHal<SearchResultsApiEmbeds> api) {
            // The feedback row is requested before results are applied, and also when the response
            // has no embeds, in which case setSearchResults is not called.
            searchResultAdapter.showFeedback();
            if (api.getEmbeds() != null) {
                setSearchResults(api.getEmbeds().getPlace());
            }

            return null;
        }
    };

    final Function2<ErrorResponse, Integer, Unit> searchError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer integer) {
            // A null error response yields the generic message; otherwise the server's error text
            // is posted.
            String errorMessage = getString(R.string.generic_unknown_error);
            if (errorResponse != null) {
                errorMessage = errorResponse.getError();
            }
            ottoBus.post(new SearchErrorEvent(errorMessage));
            return null;
        }
    };

    final Function0<Unit> networkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            ottoBus.post(new NetworkErrorEvent());
            return null;
        }
    };

    private void search() {
        // The adapter gets the term first in both branches, so it holds the current term even when
        // no request is made.
        searchResultAdapter.setSearchTerm(searchTerm);

        // A null or empty term clears the list without a network request.
        if (searchTerm == null || searchTerm.isEmpty()) {
            setSearchResults(new ArrayList<SearchResult>());
        } else {
            // Before the first location fix, userLocationString is still null and is passed as
            // null.
            searchHelper.search(searchTerm, userLocationString, searchResponse, searchError, networkResponse);
        }
    }

    private void setSearchResults(List<SearchResult> searchResults) {
        searchResultAdapter.setSearchResults(searchResults);
    }
}
