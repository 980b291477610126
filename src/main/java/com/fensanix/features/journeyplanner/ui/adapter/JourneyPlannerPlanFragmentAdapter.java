/*
 * Supplies the two pages of the plan screen's pager: position 0 is the list fragment and position
 * 1 is the map fragment, each titled with a localized string. getItem and getPageTitle use the
 * same position switch, and getCount fixes the number of pages at 2, so adding a page means
 * changing all three. New fragments are created through getItem whenever the state pager needs
 * them.
 */
package com.fensanix.features.journeyplanner.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerPlanListFragment;
import com.fensanix.features.journeyplanner.ui.fragment.JourneyPlannerPlanMapFragment;
import com.fensanix.moose.R;

public class JourneyPlannerPlanFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Used only to resolve the tab title strings.
     */
    private final Context context;

    public JourneyPlannerPlanFragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return JourneyPlannerPlanListFragment.newInstance();
            }
            case 1: {
                return JourneyPlannerPlanMapFragment.newInstance();
            }
            default:
                // Positions outside 0 to 1 fail loudly; since getCount is 2, the pager should
                // never ask for them.
                throw new IndexOutOfBoundsException("Position " + position + " is outside of range " + getCount());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return context.getString(R.string.tab_title_list);
            }
            case 1: {
                return context.getString(R.string.tab_title_map);
            }
            default:
                throw new IndexOutOfBoundsException("Position " + position + " is outside of range " + getCount());
        }
    }

    @Override
    public int getCount() {
        return 2;
    }


}
