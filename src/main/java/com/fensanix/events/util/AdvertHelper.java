/*
 * Shows a horizontal strip of attractions inside an overlay view and lets the caller filter it.
 * setUp injects dependencies, binds the overlay's RecyclerView to a WhatsOnAdapter in advert mode,
 * and asks AttractionsHelper for attractions. Three callbacks handle the reply: the success
 * callback fills the adapter and shows the list, and the error and network callbacks hide it.
 * search then narrows the adapter by term and location. setUp must run before search, because
 * search uses the adapter that setUp creates.
 */
package com.fensanix.events.util;

import android.app.Application;
import android.location.Location;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.api.model.ErrorResponse;
import com.fensanix.events.di.EventsModuleProviderKt;
import com.fensanix.features.attractions.api.Attraction;
import com.fensanix.features.attractions.api.helper.AttractionsHelper;
import com.fensanix.features.common.adapter.WhatsOnAdapter;

import java.util.ArrayList;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class AdvertHelper {
    /**
     * Bound in setUp; all three callbacks read it, so they depend on setUp having run first.
     */
    private RecyclerView attractionsList;

    @Inject
    public AttractionsHelper attractionsHelper;

    public WhatsOnAdapter adapter;

    public AdvertHelper() {
    }

    /**
     * Success callback: makes the list visible and hands the fetched attractions to the adapter,
     * returning null in place of Unit.
     */
    private final Function1<ArrayList<Attraction>, Unit> attractionsResponseListener = new Function1<ArrayList<Attraction>, Unit>() {
        @Override
        public Unit invoke(ArrayList<Attraction> attractions) {
            attractionsList.setVisibility(View.VISIBLE);

            adapter.setItems(attractions);
            return null;
        }
    };

    /**
     * Error callback: the error and its integer are ignored, and the list is set to GONE so it
     * takes up no space in the overlay.
     */
    private final Function2<ErrorResponse, Integer, Unit> attractionsError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer integer) {
            attractionsList.setVisibility(View.GONE);
            return null;
        }
    };

    /**
     * Network-failure callback; it hides the list the same way the error callback does.
     */
    private final Function0<Unit> attractionsNetworkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            attractionsList.setVisibility(View.GONE);
            return null;
        }
    };

    public void setUp(Application application, View overlayView) {
        // Injection has to come first, because attractionsHelper is used at the end of this
        // method.
        EventsModuleProviderKt.eventsComponent(application).inject(this);

        attractionsList = (RecyclerView) overlayView.findViewById(com.fensanix.events.R.id.attractions);

        adapter = new WhatsOnAdapter<>();
        adapter.setAdvertMode(true);
        attractionsList.setAdapter(adapter);
        attractionsList.setItemAnimator(new DefaultItemAnimator());

        // use a horizontal layout manager
        LinearLayoutManager attractionsLinearLayout = new LinearLayoutManager(overlayView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Auto-measure is on and the measurement cache is off, together with
        // setHasFixedSize(false) below, so the strip is re-measured as loaded items change its
        // size.
        attractionsLinearLayout.setAutoMeasureEnabled(true);
        attractionsLinearLayout.setMeasurementCacheEnabled(false);

        attractionsList.setLayoutManager(attractionsLinearLayout);
        attractionsList.setHasFixedSize(false);

        // The request is issued last, so the list and adapter are in place before any callback can
        // touch them.
        attractionsHelper.getAttractions(
                attractionsResponseListener,
                attractionsError,
                attractionsNetworkResponse
        );
    }

    public void search(String term, Location userLocation) {
        // A null term becomes an empty string, so the adapter always receives a non-null filter.
        if (term == null) {
            term = "";
        }

        adapter.setFilter(term);

        // With a null location, the adapter keeps whatever location it was given earlier.
        if (userLocation != null) {
            adapter.setUserLocation(userLocation);
        }
    }

    public void cancel() {
    }
}
