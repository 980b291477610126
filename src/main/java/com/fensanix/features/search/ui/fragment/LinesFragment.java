/*
 * Shows the full list of transit lines on the search screen and filters it by the search term
 * posted on the Otto bus. Dependencies are injected in onAttach, and the list and its two
 * decorations are set up in onViewCreated. onResume registers for events and then either fetches
 * lines through LineHelper or refreshes the existing adapter. The fetch answers through three
 * callbacks: success hands the embedded lines to setLines, while error and network failures are
 * reposted as bus events. A fetched list is kept for the calendar day it was fetched and is
 * reloaded once the date moves on.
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

import com.fensanix.api.Hal;
import com.fensanix.api.model.ErrorResponse;
import com.fensanix.features.lines.api.Line;
import com.fensanix.features.lines.api.LinesApiEmbeds;
import com.fensanix.features.lines.api.LinesApiLinks;
import com.fensanix.features.lines.api.helper.LineHelper;
import com.fensanix.features.search.api.NetworkErrorEvent;
import com.fensanix.features.search.api.SearchErrorEvent;
import com.fensanix.features.search.api.SearchTermChangedEvent;
import com.fensanix.features.search.ui.adapter.LinesAdapter;
import com.fensanix.features.search.ui.adapter.viewholder.LinesViewHolder;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.framework.view.divider.BottomShadowDivider;
import com.fensanix.framework.view.divider.SomeDividerItemDecoration;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseModuleProviderKt;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.joda.time.LocalDate;

public class LinesFragment extends Fragment {
    private static final String TAG = LinesFragment.class.getSimpleName();

    private LinesAdapter linesAdapter;
    private RecyclerView linesList;
    private View emptyView;

    @Inject
    public LineHelper linesHelper;

    @Inject
    public Bus ottoBus;

    private String searchTerm;
    /**
     * Set by any successful response, even one without embeds, so later resumes on the same day
     * skip the network call.
     */
    private boolean linesRetrieved = false;
    /**
     * Calendar day of the last fetch, compared with today in onResume.
     */
    private LocalDate date = new LocalDate();

    public LinesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Injection happens here so linesHelper and ottoBus are set before onResume uses them.
        MooseModuleProviderKt.mooseComponent(context).searchComponent().inject(this);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LinesFragment.
     */
    public static LinesFragment newInstance() {
        LinesFragment fragment = new LinesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_lines, container, false);

        linesList = view.findViewById(R.id.lines);
        emptyView = view.findViewById(R.id.empty_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linesAdapter = new LinesAdapter(getActivity(), "SearchActivity", true);
        linesList.setAdapter(linesAdapter);
        linesList.setItemAnimator(new DefaultItemAnimator());
        linesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clearing existing decorations first keeps repeated view creation from stacking duplicate
        // dividers on the same list.
        ViewExtKt.removeAllItemDecorations(linesList);
        linesList.addItemDecoration(new SomeDividerItemDecoration(getActivity(), 1, -1,
                true, new Function3<Integer, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>, Boolean>() {
            @Override
            public Boolean invoke(Integer position, RecyclerView.ViewHolder holder, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
                return holder instanceof LinesViewHolder
                        && position + 1 < linesAdapter.getItemCount()
                        && linesAdapter.getItemViewType(position + 1) != 0
                        && linesAdapter.getItemViewType(position + 1) != 2;
            }
        }));

        linesList.addItemDecoration(new BottomShadowDivider(getActivity(), new Function3<Integer, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>, Boolean>() {
            @Override
            public Boolean invoke(Integer position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
                return viewHolder instanceof LinesViewHolder && (position + 1 < linesAdapter.getItemCount()
                        && (linesAdapter.getItemViewType(position + 1) == 0 || linesAdapter.getItemViewType(position + 1) == 2)
                        || position == linesAdapter.getItemCount() - 1);
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause limits search term delivery to the time
        // the fragment is resumed.
        ottoBus.register(this);

        // If the fragment resumes on a later day than the last fetch, the flag is cleared so lines
        // are fetched again.
        if (date.isBefore(new LocalDate())) {
            date = new LocalDate();
            linesRetrieved = false;
        }

        if (!linesRetrieved) {
            linesHelper.getLines(lineResponse, lineError, networkResponse);
        } else {
            // Lines were already fetched today, so only the adapter is refreshed and no request is
            // made.
            linesAdapter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        ottoBus.unregister(this);
    }

    @Subscribe
    public void onSearchTermChanged(SearchTermChangedEvent searchTermChangedEvent) {
        this.searchTerm = searchTermChangedEvent.getSearchTerm();

        linesAdapter.setFilter(searchTerm);
    }

    private final Function1<Hal<LinesApiEmbeds, LinesApiLinks>, Unit> lineResponse = new Function1<Hal<LinesApiEmbeds, LinesApiLinks>, Unit>() {
        @Override
        public Unit invoke(Hal<LinesApiEmbeds, LinesApiLinks> linesApiEmbedsLinesApiLinksHal) {
            // The flag is set before the embeds check, so a response without embeds still counts
            // as retrieved.
            linesRetrieved = true;
            if (linesApiEmbedsLinesApiLinksHal.getEmbeds() != null) {
                setLines(linesApiEmbedsLinesApiLinksHal.getEmbeds().getLines());
            }


            return null;
        }
    };

    private final Function2<ErrorResponse, Integer, Unit> lineError = new Function2<ErrorResponse, Integer, Unit>() {
        @Override
        public Unit invoke(ErrorResponse errorResponse, Integer integer) {
            // A null error response yields the generic message; otherwise the server's error text
            // is posted.
            String errorMessage = getString(R.string.generic_unknown_error);
            if (errorResponse != null) {
                errorMessage= errorResponse.getError();
            }
            ottoBus.post(new SearchErrorEvent(errorMessage));
            return null;
        }
    };

    public final Function0<Unit> networkResponse = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            ottoBus.post(new NetworkErrorEvent());
            return null;
        }
    };

    private void setLines(List<Line> lines) {
        // Lines are passed with every other option off or null, then the list and the empty view
        // are swapped depending on whether any lines came back.
        linesAdapter.setLines(lines, false,false, null, null, null, false);

        if (lines.size() > 0){
            linesList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            linesList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // The current term is reapplied after the lines are replaced, so a term received before
        // the response arrived still filters the new list.
        linesAdapter.setFilter(searchTerm);
    }
}
