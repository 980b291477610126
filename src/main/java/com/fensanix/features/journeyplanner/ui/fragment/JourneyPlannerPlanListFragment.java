/*
 * Shows a chosen journey plan as a list of steps in a RecyclerView, with an advert slot and a
 * notice for journeys that leave on a later day. Dependency injection in onAttach supplies the
 * Otto bus that the adapter is built with and that this fragment listens on. The bus is registered
 * only between onResume and onPause, so plan and response-link events change the list only while
 * the fragment is resumed. Each new plan also refreshes the advert slot, because the adapter's
 * content decides whether an advert is shown.
 */
package com.fensanix.features.journeyplanner.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.journeyplanner.ui.activity.JourneyPlannerPlanActivity;
import com.fensanix.features.journeyplanner.ui.adapter.JourneyPlannerPlanAdapter;
import com.fensanix.features.journeyplanner.ui.adapter.viewholder.JourneyPlannerEnvironmentViewHolder;
import com.fensanix.features.journeyplanner.ui.adapter.viewholder.JourneyPlannerPlanViewHolder;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.framework.util.DateUtilsKt;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.view.divider.BottomShadowDivider;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class JourneyPlannerPlanListFragment extends Fragment {

	@SuppressWarnings("unused")
	private static final String TAG = JourneyPlannerPlanListFragment.class.getSimpleName();

	/**
	 * Set by the journey planner component in onAttach; onViewCreated and onResume read it
	 * afterwards.
	 */
	@Inject
	public Bus ottoBus;

	private RecyclerView planRecyclerView;
	private TextView cautionFuturePlan;
	private FrameLayout advertLayout;

	private JourneyPlannerPlanAdapter journeyPlanAdapter;

	public static JourneyPlannerPlanListFragment newInstance() {
		return new JourneyPlannerPlanListFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		MooseModuleProviderKt
						.mooseComponent(context)
						.journeyPlannerComponent()
						.inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_journey_plan_list, container, false);
		planRecyclerView = view.findViewById(R.id.plan);
		cautionFuturePlan = view.findViewById(R.id.caution_future_plan);
		advertLayout = view.findViewById(R.id.advert_placeholder);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Hidden by default, so the notice shows only when the host activity's plan departs after
		// today.
		cautionFuturePlan.setVisibility(View.GONE);
		if (getActivity() instanceof JourneyPlannerPlanActivity) {
			if (((JourneyPlannerPlanActivity) getActivity()).plan != null) {
				// Reads the first leg's departure, so a non-null plan must have at least one leg.
				DateTime planDepartTime = new DateTime(((JourneyPlannerPlanActivity) getActivity()).plan.getLegs().get(0).getDepartureDateTime());
				// Both bounds are midnight at the start of the day. For example, at 15:00 on a
				// Monday, thisTime is Tuesday 00:00 and dayAfterTomorrow is Wednesday 00:00.
				DateTime thisTime = DateTime.now().plusDays(1).withTimeAtStartOfDay();
				DateTime dayAfterTomorrow = DateTime.now().plusDays(2).withTimeAtStartOfDay();

				// isAfter is strict. With the Monday example, a departure at exactly Tuesday 00:00
				// shows no notice, Tuesday 09:00 says "tomorrow", and Wednesday 08:00 shows a
				// formatted date.
				if (planDepartTime.isAfter(thisTime)) {
					cautionFuturePlan.setVisibility(View.VISIBLE);
					// enhance display formatting to distinguish between tomorrow or day after tomorrow
					if (planDepartTime.isAfter(dayAfterTomorrow)) {
						this.cautionFuturePlan.setText(this.cautionFuturePlan.getContext().getString(R.string.journey_planner_plan_future_departs, DateUtilsKt.asDateDisplay(planDepartTime, getActivity(),false)));
					} else {
						this.cautionFuturePlan.setText(this.cautionFuturePlan.getContext().getString(R.string.journey_planner_plan_future_departs,this.cautionFuturePlan.getContext().getString(R.string.tomorrow)));
					}
					cautionFuturePlan.setVisibility(View.VISIBLE);
				}
			}
		}

		// The adapter is built here, after injection, so it receives the same bus instance this
		// fragment registers on.
		journeyPlanAdapter = new JourneyPlannerPlanAdapter(ottoBus);
		planRecyclerView.setAdapter(journeyPlanAdapter);
		planRecyclerView.setItemAnimator(new DefaultItemAnimator());
		planRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Clears any earlier decorations so that only the one divider below is attached to the
		// list.
		ViewExtKt.removeAllItemDecorations(planRecyclerView);
		// Draws the bottom shadow for a plan-step holder at or past the last plan step, for any
		// environment holder, and for any row of view type 2. With 5 plan steps, plan holders at
		// position 4 and beyond get the shadow.
		planRecyclerView.addItemDecoration(new BottomShadowDivider(getActivity(), (position, viewHolder, adapter) ->
				viewHolder instanceof JourneyPlannerPlanViewHolder && position >= (journeyPlanAdapter.planSteps.size() - 1)
						|| viewHolder instanceof JourneyPlannerEnvironmentViewHolder
						|| adapter.getItemViewType(position) == 2));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on resume and unregistered on pause, so the @Subscribe methods run only while
		// the fragment is in the foreground.
		ottoBus.register(this);

		refreshAdvertLayout();
	}

	@Override
	public void onPause() {
		super.onPause();
		ottoBus.unregister(this);
	}

	/**
	 * Always empties and hides the slot first, so an advert from an earlier plan never remains
	 * after the route changes.
	 */
	private void refreshAdvertLayout() {
		advertLayout.setVisibility(View.GONE);
		advertLayout.removeAllViews();

		// Only show adverts for transport routes, hide otherwise
		if (journeyPlanAdapter.getItemCount() > 0 && journeyPlanAdapter.isTransportRoute()) {
			// getAdvertView returns a function, which is invoked with the context, an inflater and
			// the parent layout. A null result leaves the slot hidden.
			View advertView = (View) MooseConstants.getAdvertView().invoke(getContext(), LayoutInflater.from(getContext()), advertLayout);
			if(advertView != null){
				advertLayout.addView(advertView);
				advertLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onPlan(ArrayList<PlanStep> plan) {
		journeyPlanAdapter.setPlan(plan);
		refreshAdvertLayout();
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void onResponseLink(String response) {
		// A null link is replaced with an empty string before it reaches the adapter.
		journeyPlanAdapter.setResponseLink(response != null ? response : "");
	}
}
