/*
 * Shows a journey plan on a Google map, with a swipeable pager of step cards below the map. Plan
 * steps and a selected step index arrive through Otto events and through marker, polyline and page
 * taps. Each change redraws the whole map: all markers and lines are rebuilt, the selected step is
 * highlighted, and the camera moves to that step. The shared fields markerMap, polylineMap,
 * selectedPlanStep and planSteps tie map objects back to step positions. Drawing happens only once
 * the map has loaded, which is reported through MapHelper.Listener.mapLoaded, and once planSteps
 * has been set.
 */
package com.fensanix.features.journeyplanner.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fensanix.features.journeyplanner.ui.adapter.JourneyPlannerPlanMapAdapter;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStepType;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepDestination;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepLeaveAt;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepStopBoard;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepStopGetOff;
import com.fensanix.features.journeyplanner.ui.legacy.plansteps.PlanStepWalk;
import com.fensanix.framework.util.ContextExtKt;
import com.fensanix.framework.util.GeoJsonExtKt;
import com.fensanix.framework.util.MapUtils;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.framework.view.CirclePageIndicator;
import com.fensanix.framework.view.OnPageChangeListenerWrapper;
import com.fensanix.framework.view.WrapContentHeightViewPager;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.moose.util.IconHelper;
import com.fensanix.moose.util.MapHelper;
import com.fensanix.moose.util.ServicesUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.callumtaylor.geojson.LngLatAlt;

public class JourneyPlannerPlanMapFragment extends Fragment implements MapHelper.Listener {

	@SuppressWarnings("unused")
	private static final String TAG = JourneyPlannerPlanMapFragment.class.getSimpleName();

	@Inject
	public Bus ottoBus;
	@Inject
	public MapHelper mapHelper;

	private SupportMapFragment mapFragment;
	private WrapContentHeightViewPager pager;
	private CirclePageIndicator indicators;

	/**
	 * Maps each drawn marker to its step index. It is rebuilt on every drawPlan, because clearing
	 * the map makes the old Marker objects stale.
	 */
	private final Map<Marker, Integer> markerMap = new HashMap<>();
	/**
	 * Holds only walk polylines. Transit lines are drawn without being registered here, so taps on
	 * them are not mapped to a step.
	 */
	private final Map<Polyline, Integer> polylineMap = new HashMap<>();

	private JourneyPlannerPlanMapAdapter adapter;
	/**
	 * The step index shared by the pager, the marker highlight, the walk line colour and the
	 * camera target. It must stay below planSteps.size() for animateCamera.
	 */
	private int selectedPlanStep = 0;
	/**
	 * Null until the first onPlan event, and every drawing method returns early while it is null.
	 */
	private List<PlanStep> planSteps;

	public static JourneyPlannerPlanMapFragment newInstance() {
		return new JourneyPlannerPlanMapFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		MooseModuleProviderKt
						.mooseComponent(context)
						.journeyPlannerComponent()
						.inject(this);
		// Created in onAttach, before the bus is registered, so onPlan and onResponseLink always
		// find an adapter.
		adapter = new JourneyPlannerPlanMapAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_journey_plan_map, container, false);
		pager = view.findViewById(R.id.pager);
		indicators = view.findViewById(R.id.indicators);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mapFragment = MapUtils.initialiseMapFragment((AppCompatActivity) getActivity(), R.id.map);

		View mapView = mapFragment != null ? mapFragment.getView() : null;
		// The map is loaded only when ServicesUtils.servicesConnected allows it. Loading ends in a
		// mapLoaded callback on this fragment.
		if (ServicesUtils.servicesConnected(getActivity(), null, view, mapView)) {
			mapHelper.loadMap(getActivity(), mapFragment, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ottoBus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ottoBus.unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the MapHelper's map state when the fragment is destroyed.
		mapHelper.clear();
	}

	private void setupMap() {
		if (mapHelper.getMap() == null) return;

		mapHelper.getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Every marker comes from addMarkers, which registers it, so the lookup finds an
				// index. Returning true stops the map's default marker behaviour.
				selectedPlanStep = markerMap.get(marker);
				pager.setCurrentItem(selectedPlanStep);
				drawPlan();
				return true;
			}
		});

		mapHelper.getMap().setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
			@Override
			public void onPolylineClick(Polyline polyline) {
				// Tapped polylines may be missing from polylineMap, hence the null check.
				Integer index = polylineMap.get(polyline);
				if (index != null) {
					selectedPlanStep = index;
					pager.setCurrentItem(selectedPlanStep);
					drawPlan();
				}
			}
		});
	}

	@Override
	public void mapLoaded(GoogleMap googleMap) {
		// Runs setup only when a map exists and ContextExtKt.isReady(this) holds. The listeners
		// and pager are set before the first draw, and the stored selection is restored.
		if (mapHelper.getMap() != null && ContextExtKt.isReady(this)) {
			setupMap();
			setUpViewPager();
			pager.setCurrentItem(selectedPlanStep);
			drawPlan();
		}
	}

	private void setUpViewPager() {
		pager.setAdapter(adapter);
		// On every layout pass, the map's bottom padding is set to the height of the indicators
		// plus the pager, so camera moves frame points above the cards. For example, 24px of
		// indicators and 300px of pager give 324px of padding.
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(mapHelper.getMap() != null) {
					int pagerHeight = indicators.getHeight() + pager.getHeight();
					mapHelper.getMap().setPadding(0, 0, 0, pagerHeight);
				}
			}
		});
		pager.setOffscreenPageLimit(2);
		pager.setClipToPadding(false);
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.journey_planner_plan_map_pager_adjustment));

		indicators.setViewPager(pager);
		indicators.setOnPageChangeListener(new OnPageChangeListenerWrapper() {
			@Override
			public void onPageSelected(int position) {
				// ignore the page after the last plan step
				if (planSteps != null && position == planSteps.size()) return;
				selectedPlanStep = position;
				drawPlan();
			}

		});
	}

	private void drawPlan() {
		if (mapHelper.getMap() == null || planSteps == null) return;

		// Clears the map and both lookup maps together, so taps never resolve to objects from an
		// earlier draw.
		mapHelper.getMap().clear();
		markerMap.clear();
		polylineMap.clear();
		addMarkers();
		drawLines();
		animateCamera();
	}

	/**
	 * Adds one marker per non-walk step. Markers for boarding and alighting steps take the transit
	 * line's colour, and other steps use a theme text colour. Any type other than StopBoard,
	 * StopGetOff or LeaveAt is treated as a PlanStepDestination.
	 */
	private void addMarkers() {
		if (mapHelper.getMap() == null || planSteps == null) return;

		for (PlanStep step : planSteps) {
			if (step.getType() == PlanStepType.Walk) continue;

			// indexOf returns the position of the first step equal to this one, and that index is
			// what the marker maps to.
			int planStepIndex = planSteps.indexOf(step);
			boolean selected = selectedPlanStep == planStepIndex;
			int lineColour = ResourceExtKt.resolveColor(R.attr.text_base1_primary, getContext());

			LatLng position;
			if (step.getType() == PlanStepType.StopBoard) {
				PlanStepStopBoard planStepStopBoard = (PlanStepStopBoard) step;
				lineColour = planStepStopBoard.getLine().getPolyLineBackgroundColour(getContext());
				position = planStepStopBoard.getLocation();
			} else if (step.getType() == PlanStepType.StopGetOff) {
				PlanStepStopGetOff planStepStopGetOff = (PlanStepStopGetOff) step;
				lineColour = planStepStopGetOff.getLine().getPolyLineBackgroundColour(getContext());
				position = planStepStopGetOff.getLocation();
			} else if (step.getType() == PlanStepType.LeaveAt) {
				position = ((PlanStepLeaveAt) step).getLocation();
			} else {
				position = ((PlanStepDestination) step).getLocation();
			}

			// The anchor of 0.5, 0.5 centres the icon on the stop location instead of pinning its
			// bottom edge there.
			Marker marker = mapHelper.getMap().addMarker(new MarkerOptions()
							.position(position)
							.anchor(0.5f, 0.5f)
							.icon(IconHelper.getJourneyPlanIconForMap(getActivity(), selected, lineColour)));
			markerMap.put(marker, planStepIndex);
		}
	}

	/**
	 * Draws walk paths in a tertiary colour, or the accent colour when selected, and registers
	 * them as clickable. Boarding steps draw the ride path in the line's colour. LeaveAt and
	 * Destination are skipped, and alighting steps add no line.
	 */
	private void drawLines() {
		if (mapHelper.getMap() == null || planSteps == null) return;

		for (int i = 0; i < planSteps.size(); i++) {
			final PlanStep step = planSteps.get(i);
			if (step.getType() == PlanStepType.LeaveAt || step.getType() == PlanStepType.Destination) {
				continue;
			}
			final int planStepIndex = planSteps.indexOf(step);

			PolylineOptions line = new PolylineOptions();
			if (step.getType() == PlanStepType.Walk) {
				line.color(ResourceExtKt.resolveColor(R.attr.text_base1_tertiary, getContext()));
				if (selectedPlanStep == planStepIndex) {
					line.color(ResourceExtKt.resolveInt(R.attr.accent_primary, getContext()));
				}
				for (LngLatAlt lngLatAlt : ((PlanStepWalk) step).getPath()) {
					line.add(GeoJsonExtKt.asLatLng(lngLatAlt));
				}
				Polyline polyline = mapHelper.getMap().addPolyline(line);
				polyline.setClickable(true);
				polylineMap.put(polyline, planStepIndex);
			} else if (step.getType() == PlanStepType.StopBoard) {
				PlanStepStopBoard stopBoard = (PlanStepStopBoard) step;
				line.color(stopBoard.getLine().getPolyLineBackgroundColour(getContext()));
				for (LngLatAlt lngLatAlt : stopBoard.getPath()) {
					line.add(GeoJsonExtKt.asLatLng(lngLatAlt));
				}
				mapHelper.getMap().addPolyline(line);
			}
		}
	}

	/**
	 * Walk steps fit the camera to the whole path with 100px of padding, so a walk path needs at
	 * least one point for build(). Other step types centre on their location at zoom 16.
	 */
	private void animateCamera() {
		if (mapHelper.getMap() == null || planSteps == null) return;

		PlanStep step = planSteps.get(selectedPlanStep);

		if (step.getType() == PlanStepType.Walk) {
			PlanStepWalk walk = (PlanStepWalk) step;
			LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
			for (LngLatAlt lngLatAlt : walk.getPath()) {
				latLngBounds.include(GeoJsonExtKt.asLatLng(lngLatAlt));
			}
			mapHelper.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 100));
		} else {
			LatLng latLng = null;
			switch (step.getType()) {
				case LeaveAt:
					latLng = ((PlanStepLeaveAt) step).getLocation();
					break;
				case StopBoard:
					latLng = ((PlanStepStopBoard) step).getLocation();
					break;
				case StopGetOff:
					latLng = ((PlanStepStopGetOff) step).getLocation();
					break;
				case Destination:
					latLng = ((PlanStepDestination) step).getLocation();
					break;
			}
			if (latLng != null) {
				mapHelper.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onPlan(ArrayList<PlanStep> plan) {
		// The previous selectedPlanStep is kept. A new plan with fewer steps than that index would
		// fail in animateCamera.
		this.planSteps = plan;
		adapter.setPlanSteps(planSteps);
		drawPlan();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onPlanStep(Integer selectedPlanStep) {
		this.selectedPlanStep = selectedPlanStep;
		pager.setCurrentItem(this.selectedPlanStep);
		drawPlan();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onResponseLink(String response) {
		// The link is passed to the adapter unchanged, including null.
		adapter.setResponseLink(response);
	}
}
