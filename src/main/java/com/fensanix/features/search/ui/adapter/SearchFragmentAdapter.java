/*
 * Supplies the search screen's tab pages to a ViewPager through FragmentStatePagerAdapter. getItem
 * builds the fragment for a position, and getPageTitle reads that tab's title from string
 * resources through the context kept at construction. Both throw IndexOutOfBoundsException for any
 * position other than 0 or 1.
 */
package com.fensanix.features.search.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fensanix.features.search.ui.fragment.LinesFragment;
import com.fensanix.features.search.ui.fragment.SearchFragment;
import com.fensanix.moose.R;

/**
 * Two fixed pages: stops and places at 0, lines at 1. getItem, getPageTitle and getCount must
 * change together when a page is added.
 */
public class SearchFragmentAdapter extends FragmentStatePagerAdapter {

    private static final int SEARCH_FRAGMENT_PAGES = 2;

    private final Context context;

    public SearchFragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the pager whenever it needs a fragment for the page, so each call returns a
        // new instance.
        switch (position) {
            case 0:
                return SearchFragment.newInstance();
            case 1:
                return LinesFragment.newInstance();
            default:
                // Any position outside the switch throws, and the message names the valid count.
                throw new IndexOutOfBoundsException("Position " + position + " is outside of range " + getCount());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.tab_title_stops_places);
            case 1:
                return context.getString(R.string.tab_title_lines);
            default:
                throw new IndexOutOfBoundsException("Position " + position + " is outside of range " + getCount());
        }
    }

    @Override
    public int getCount() {
        return SEARCH_FRAGMENT_PAGES;
    }
}
