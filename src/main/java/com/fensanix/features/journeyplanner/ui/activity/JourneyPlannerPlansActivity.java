/*
 * Lists the plans of a journey planner response and lets the user load further responses and save
 * the journey as a favourite. onCreate reads the response, saved journey, details text and search
 * date from the launching Intent. When there is exactly one plan and it departs today, it opens
 * the single-plan screen directly, then fills the header, the adapter and the favourite icon.
 * populateAdapter loads the current response into the PlanAdapter, along with its earlier and
 * later links. It also installs a click handler that fetches the response behind a clicked link
 * through PlanHelper, stores that response and repopulates. On each resume an advert is shown
 * below the list, but only when the adapter reports a bus route.
 */
package com.fensanix.features.journeyplanner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.api.Hal;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.api.model.Link;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.journeyplanner.api.Leg;
import com.fensanix.features.journeyplanner.api.Plan;
import com.fensanix.features.journeyplanner.api.PlanResponseEmbeds;
import com.fensanix.features.journeyplanner.api.PlanResponseLinks;
import com.fensanix.features.journeyplanner.api.SavedJourney;
import com.fensanix.features.journeyplanner.api.helper.PlanHelper;
import com.fensanix.features.journeyplanner.ui.adapter.PlanAdapter;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.SnackbarUtils;
import com.fensanix.framework.util.tracking.Tracker;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.fensanix.moose.ui.widget.MooseWidgetUtils;
import com.fensanix.moose.util.MooseTracker;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Shows the plans of a journey planner response in a {@link PlanAdapter}.
 */
public class JourneyPlannerPlansActivity extends BaseActivity {
  private static final String TAG = JourneyPlannerPlansActivity.class.getSimpleName();
  /**
   * These extra keys are shared by getIntent and onCreate.
   */
  private static final String EXTRA_PLAN_RESPONSE = "EXTRA_PLAN_RESPONSE";
  private static final String EXTRA_SAVED_JOURNEY = "EXTRA_SAVED_JOURNEY";
  private static final String EXTRA_DETAILS = "EXTRA_DETAILS";
  private static final String EXTRA_DATE = "EXTRA_DATE";
  private PlanAdapter planAdapter;
  /**
   * Holds the current response. It is replaced whenever a clicked link loads a new one, so
   * populateAdapter always reads the latest.
   */
  private Hal<PlanResponseEmbeds, PlanResponseLinks> planResponse;
  private ImageView saveJourneyIcon;
  private FrameLayout advertLayout;
  /**
   * Holds the raw date from the Intent, which populateAdapter parses. When it is null or empty,
   * the adapter's search date is left unset.
   */
  private String searchDate;

  /**
   * These fields are filled by the inject call in onCreate, which must come before any use of
   * them.
   */
  @Inject public FavouritesPreferences favouritesPreferences;
  @Inject public PlanHelper planHelper;

  public static Intent getIntent(
      Context context,
      Hal<PlanResponseEmbeds, PlanResponseLinks> planResponseEmbedsPlanResponseLinksHal,
      SavedJourney savedJourney,
      String details,
      String date) {
    Intent intent = new Intent(context, JourneyPlannerPlansActivity.class);
    intent.putExtra(EXTRA_PLAN_RESPONSE, planResponseEmbedsPlanResponseLinksHal);
    intent.putExtra(EXTRA_SAVED_JOURNEY, savedJourney);
    intent.putExtra(EXTRA_DETAILS, details);
    intent.putExtra(EXTRA_DATE, date);

    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MooseModuleProviderKt.mooseComponent(this).journeyPlannerComponent().inject(this);
    setContentView(R.layout.activity_journey_planner_plans);
    setDisplayUp(true);

    TextView planOriginTitle = (TextView) findViewById(R.id.plan_origin_title);
    TextView planDestinationTitle = (TextView) findViewById(R.id.plan_destination_title);
    TextView planDetails = (TextView) findViewById(R.id.plan_details);
    saveJourneyIcon = (ImageView) findViewById(R.id.save_journey_icon);
    advertLayout = (FrameLayout) findViewById(R.id.advert_placeholder);

    planAdapter = new PlanAdapter(this);
    RecyclerView plansRecyclerView = (RecyclerView) findViewById(R.id.plans);
    plansRecyclerView.setAdapter(planAdapter);
    plansRecyclerView.setItemAnimator(new DefaultItemAnimator());
    plansRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    Intent intent = getIntent();
    planResponse = intent.getParcelableExtra(EXTRA_PLAN_RESPONSE);
    searchDate = intent.getStringExtra(EXTRA_DATE);
    final SavedJourney savedJourney = intent.getParcelableExtra(EXTRA_SAVED_JOURNEY);
    String details = intent.getStringExtra(EXTRA_DETAILS);

    // Only the response and the details decide this branch.
    if (planResponse == null || details == null) {
      startActivity(new Intent(this, JourneyPlannerActivity.class));
      finish();
    } else {
      // When an end of the journey matches the localized my-location label, that end is cleared on
      // the saved journey. This happens before the journey is shown or favourited.
      if (isFromUserLocation(savedJourney)) {
        savedJourney.setOrigin(null);
      }
      if (isToUserLocation(savedJourney)) {
        savedJourney.setDestination(null);
      }

      // The self link identifies this response; it is given to the single-plan screen and to the
      // adapter.
      String selfLink = planResponse.getLinks().getSelf().getHref();

      // A single plan departing today is opened directly
      if (planResponse.getEmbeds() != null && planResponse.getEmbeds().getPlans().size() == 1) {
        // Converts the first leg's departure to a local date in the device's zone and compares it
        // with today. A departure later tonight qualifies; one just after midnight does not.
        // finish only schedules the close, so the lines below still run.
        Leg leg0 = planResponse.getEmbeds().getPlans().get(0).getLegs().get(0);
        LocalDate date = new LocalDate();
        if (new DateTime(leg0.getDepartureDateTime()).toLocalDate().equals(date)) {
          Intent planIntent = JourneyPlannerPlanActivity.getIntent(this,
              planResponse.getEmbeds().getPlans().get(0), selfLink);
          startActivity(planIntent);
          finish();
        }
      }

      populateAdapter();
      planOriginTitle.setText(savedJourney.getFromName());
      planDestinationTitle.setText(savedJourney.getToName());
      planDetails.setText(details);

      // The favourite state is keyed by the saved journey's href, and the icon and its
      // accessibility text are set to match it.
      if (favouritesPreferences.isFavourite(savedJourney.getHref())) {
        saveJourneyIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_favourite_on));
        saveJourneyIcon.setContentDescription(getString(R.string.content_description_remove_saved_journey));
      } else {
        saveJourneyIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_favourite_off));
        saveJourneyIcon.setContentDescription(getString(R.string.content_description_save_journey));
      }

      saveJourneyIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The state is read again on every click, so the toggle follows the stored state, not
          // the state seen at creation.
          if (favouritesPreferences.isFavourite(savedJourney.getHref())) {
            MooseTracker.removedFavouritedJourney(JourneyPlannerPlansActivity.this,
                savedJourney.getFromName(), savedJourney.getToName());
            favouritesPreferences.unfavouriteAndSync(savedJourney);
            saveJourneyIcon.setImageDrawable(
                ContextCompat.getDrawable(JourneyPlannerPlansActivity.this,
                    R.drawable.ic_favourite_off));
            saveJourneyIcon
                .setContentDescription(getString(R.string.content_description_save_journey));
          } else {
            MooseTracker.favouritedJourney(JourneyPlannerPlansActivity.this,
                savedJourney.getFromName(), savedJourney.getToName());
            favouritesPreferences.favouriteAndSync(savedJourney);
            SnackbarUtils.queueSnackbar(getSnackbar(), getString(R.string.journey_saved),
                1);
            saveJourneyIcon
                .setImageDrawable(ContextCompat.getDrawable(JourneyPlannerPlansActivity.this,
                    R.drawable.ic_favourite_on));
            saveJourneyIcon
                .setContentDescription(getString(R.string.content_description_remove_saved_journey));

            // The widget prompt is offered only when a journey is added, never when one is
            // removed.
            MooseWidgetUtils.showSavedJourneyWidgetPrompt(JourneyPlannerPlansActivity.this,
                savedJourney);
          }
        }
      });
    }
  }

  private void populateAdapter() {
    // With no embedded plans, the adapter keeps whatever it showed before and no new click
    // listener is installed.
    if (planResponse.getEmbeds() == null) return;

    planAdapter.setPlans(planResponse.getEmbeds().getPlans(),
        planResponse.getLinks().getSelf().getHref());

    if (!TextUtils.isEmpty(searchDate)) {
      // Expects a date, a literal T, a time to the second and a numeric zone offset. A string in
      // any other shape makes DateTime.parse throw.
      planAdapter.searchDate =
          DateTime.parse(searchDate, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
    }

    // Both links are copied as they are, so the adapter offers exactly the paging this response
    // provides.
    planAdapter.earlier = planResponse.getLinks().getEarlier();
    planAdapter.later = planResponse.getLinks().getLater();

    // A new listener is created on every repopulate, and each one keeps the link it was clicked
    // with for its retry actions.
    planAdapter.onActionClickListener = new PlanAdapter.OnActionClickListener() {
      @Override
      public void onActionClicked(final Link link) {
        planHelper.getPlan(link.getHref(),
            new Function1<Hal<PlanResponseEmbeds, PlanResponseLinks>, Unit>() {
              @Override
              public Unit invoke(Hal<PlanResponseEmbeds, PlanResponseLinks> response) {
                // Replacing the response before repopulating means the adapter receives the new
                // plans, self link and paging links together.
                planResponse = response;
                populateAdapter();
                return null;
              }
            }, new Function2<ErrorResponse, Integer, Unit>() {
              @Override
              public Unit invoke(ErrorResponse response, Integer code) {
                // A null error body falls back to the generic unknown-error text.
                String errorMsg = response == null ? getString(R.string.generic_unknown_error) : response.getError();
                SnackbarUtils.queueSnackbar(getSnackbar(), errorMsg,
                    getString(R.string.generic_retry), new Function1<View, Unit>() {
                      @Override
                      public Unit invoke(View view) {
                        // Retry sends the same request with the same link through the same
                        // callbacks.
                        onActionClicked(link);
                        return null;
                      }
                    }, 2);
                return null;
              }
            }, new Function0<Unit>() {
              @Override
              public Unit invoke() {
                // This callback handles failures that come without a server response; they are
                // shown as a network error with the same retry.
                SnackbarUtils.queueSnackbar(getSnackbar(),
                    getString(R.string.generic_network_error), getString(R.string.generic_retry),
                    new Function1<View, Unit>() {
                      @Override
                      public Unit invoke(View p1) {
                        onActionClicked(link);
                        return null;
                      }
                    }, 2);
                return null;
              }
            });
      }
    };

    // Notifies the adapter once, after all its fields are set, so the list redraws with the new
    // plans and links.
    planAdapter.notifyDataSetChanged();
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume, so the advert follows the adapter's current bus-route state.
    refreshAdvertLayout();
    Tracker.currentPage(this);
  }

  private void refreshAdvertLayout() {
    // The layout is cleared first so repeated resumes never stack advert views, and it stays
    // hidden unless a view is added.
    advertLayout.setVisibility(View.GONE);
    advertLayout.removeAllViews();
    if (planAdapter.isBusRoute()) {
      // The advert factory may return null, in which case nothing is shown.
      View view = MooseConstants
          .getAdvertView()
          .invoke(this, LayoutInflater.from(this), advertLayout);

      if (view != null) {
        advertLayout.addView(view);
        advertLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  public boolean isFromUserLocation(SavedJourney savedJourney) {
    // An exact, case-sensitive match against the label in the current locale.
    return savedJourney.getFromName().equals(getString(R.string.my_location));
  }

  public boolean isToUserLocation(SavedJourney savedJourney) {
    return savedJourney.getToName().equals(getString(R.string.my_location));
  }
}
