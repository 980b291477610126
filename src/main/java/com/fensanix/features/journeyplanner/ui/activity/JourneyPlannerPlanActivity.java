/*
 * Shows one journey plan in a tabbed ViewPager and passes its data to the page fragments over an
 * Otto bus. onCreate injects the bus, sets up the pager and reads the Plan and the response link
 * from the launching Intent, converting the plan into a list of steps. While the activity is
 * resumed it is registered on the bus. Its producers then hand the steps and the link to
 * subscribers, and a posted step index switches the pager to its second page.
 */
package com.fensanix.features.journeyplanner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.fensanix.features.journeyplanner.api.Plan;
import com.fensanix.features.journeyplanner.ui.adapter.JourneyPlannerPlanFragmentAdapter;
import com.fensanix.features.journeyplanner.ui.legacy.PlanStep;
import com.fensanix.features.journeyplanner.ui.legacy.PlanUtils;
import com.fensanix.framework.ui.BaseActivity;
import com.fensanix.framework.util.tracking.Tracker;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class JourneyPlannerPlanActivity extends BaseActivity {
  private static final String TAG = JourneyPlannerPlanActivity.class.getSimpleName();
  /**
   * These keys are used by getIntent and read back in onCreate; changing one side alone loses the
   * data.
   */
  private static final String EXTRA_PLAN = "EXTRA_PLAN";
  private static final String EXTRA_RESPONSE_LINK = "EXTRA_RESPONSE_LINK";
  private ViewPager viewPager;

  public Plan plan;

  private String responseLink;
  private List<PlanStep> planSteps;

  @Inject
  public Bus ottoBus;

  public static Intent getIntent(Context context, Plan plan, String responseLink) {
    Intent intent = new Intent(context, JourneyPlannerPlanActivity.class);
    intent.putExtra(EXTRA_PLAN, plan);
    intent.putExtra(EXTRA_RESPONSE_LINK, responseLink);

    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to happen before onResume, which uses ottoBus.
    MooseModuleProviderKt.mooseComponent(this).journeyPlannerComponent().inject(this);
    setContentView(R.layout.activity_journey_planner_plan);
    setDisplayUp(true);

    viewPager = (ViewPager) findViewById(R.id.pager);
    JourneyPlannerPlanFragmentAdapter planFragmentAdapter =
        new JourneyPlannerPlanFragmentAdapter(getSupportFragmentManager(), this);
    setTabPagerAdapter(viewPager, planFragmentAdapter);

    Intent intent = getIntent();
    Plan plan = intent.getParcelableExtra(EXTRA_PLAN);

    // When there is no plan, for example because the Intent lacks the extra, the user is sent to
    // the planner start screen instead.
    if (plan == null) {
      startActivity(new Intent(this, JourneyPlannerActivity.class));
      finish();
    } else {
      this.plan = plan;
      this.planSteps = PlanUtils.convertToPlanSteps(this, plan);
      this.responseLink = intent.getStringExtra(EXTRA_RESPONSE_LINK);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Otto calls the producer methods on registration, so subscribers that are already registered
    // receive the steps and the link as soon as the activity resumes. Unregistering in onPause
    // stops events from reaching a paused screen.
    ottoBus.register(this);
    Tracker.currentPage(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    ottoBus.unregister(this);
  }

  @Produce
  public ArrayList<PlanStep> producePlanSteps() {
    // Returns a copy, so a subscriber that changes its list does not change the stored steps.
    return new ArrayList<>(planSteps);
  }

  @Produce
  public String produceResponseLink() {
    return responseLink;
  }

  @Subscribe
  public void onPlanStep(Integer stepIndex) {
    // The index is not used here; any posted Integer moves the pager to the second page.
    viewPager.setCurrentItem(1);
  }
}
