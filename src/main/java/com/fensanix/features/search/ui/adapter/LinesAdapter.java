/*
 * Builds the search screen's list of lines as a RecyclerView with up to four row kinds. setLines
 * stores the lines and display flags and calls refresh. refresh rebuilds the favourites, either
 * from a given list or from the lines marked in FavouritesPreferences, then runs applyFilter;
 * setFilter runs only applyFilter. getItemCount, getItemViewType and getLine all derive row
 * positions from the two filtered lists, so the three must stay in step. The constructor injects
 * the preferences through the activity's component, which has to happen before refresh reads them.
 */
package com.fensanix.features.search.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.lines.api.Line;
import com.fensanix.features.search.ui.adapter.viewholder.LinesViewHolder;
import com.fensanix.features.search.ui.adapter.viewholder.TitleViewHolder;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseModuleProviderKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The lines of the search screen: the user's favourite lines under their own title, then every
 * line. Both lists are filtered by the search term (line names, description and, when shown,
 * operator name).
 */
public class LinesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types by position when some favourite matches: the favourites title at 0, the
     * favourites at 1..n, the lines title at n+1, and the lines after it. With no matching
     * favourite, every row is TYPE_LINE.
     */
    public static final int TYPE_FAVOURITES_TITLE = 0;
    public static final int TYPE_FAVOURITE = 1;
    public static final int TYPE_LINES_TITLE = 2;
    public static final int TYPE_LINE = 3;

    /**
     * Set by the component inject call in the constructor; refresh reads it when no favourites
     * list was given.
     */
    @Inject
    public FavouritesPreferences favouritesPreferences;

    @Inject
    public DisruptionsRepository disruptionsRepository;

    private final String listName;
    private final boolean trackTabSelections;

    /**
     * Adapter-owned list of all lines; it starts empty and setLines never leaves it null.
     */
    private List<Line> lines = new ArrayList<>();
    /**
     * Null means the favourites are read from the preferences on each refresh; otherwise this list
     * is copied as it stands.
     */
    private List<Line> givenFavourites;
    private List<Line> favourites = new ArrayList<>();
    /**
     * Rebuilt from lines and favourites by applyFilter; every row position is counted in these
     * lists, not in the full ones.
     */
    private final List<Line> filteredLines = new ArrayList<>();
    private final List<Line> filteredFavourites = new ArrayList<>();
    private boolean showColour;
    private boolean showOperatorName;
    private boolean showServiceUpdates;
    private int favouritesTitle = R.string.timetables_favourites_title;
    private int linesTitle = R.string.timetables_all_title;
    private String filter;

    public LinesAdapter(Activity activity, String listName, boolean trackTabSelections) {
        this.listName = listName;
        this.trackTabSelections = trackTabSelections;
        MooseModuleProviderKt.mooseComponent(activity).searchComponent().inject(this);
    }

    /**
     * @param favourites the lines listed as favourites; null takes the user's favourite lines.
     * @param favouritesTitle the title over the favourites; null keeps the default.
     * @param linesTitle the title over all lines when favourites are shown; null keeps the default.
     */
    public void setLines(List<Line> lines, boolean showColour, boolean showOperatorName, List<Line> favourites,
                         Integer favouritesTitle, Integer linesTitle, boolean showServiceUpdates) {
        // Copied, so later changes to the caller's list don't shift the adapter's rows until the
        // next setLines.
        this.lines = lines != null ? new ArrayList<>(lines) : new ArrayList<>();
        this.showColour = showColour;
        this.showOperatorName = showOperatorName;
        this.givenFavourites = favourites;
        // A null title keeps whatever was last set, which is the default until a title is passed.
        if (favouritesTitle != null) this.favouritesTitle = favouritesTitle;
        if (linesTitle != null) this.linesTitle = linesTitle;
        this.showServiceUpdates = showServiceUpdates;
        refresh();
    }

    public void setFilter(String filter) {
        this.filter = filter;
        // Only re-filters: the favourites are not re-read, so a favourite changed elsewhere needs
        // refresh.
        applyFilter();
        notifyDataSetChanged();
    }

    /**
     * Re-reads the favourites, which may have changed on another screen, and redraws.
     */
    public void refresh() {
        if (givenFavourites != null) {
            favourites = new ArrayList<>(givenFavourites);
        } else {
            favourites = new ArrayList<>();
            // Favourites keep the order of lines, and a favourite that is not among lines is not
            // listed.
            for (Line line : lines) {
                if (favouritesPreferences.isFavourite(line.getHref())) {
                    favourites.add(line);
                }
            }
        }
        applyFilter();
        notifyDataSetChanged();
    }

    private void applyFilter() {
        filteredLines.clear();
        filteredFavourites.clear();
        for (Line line : lines) {
            if (matches(line)) filteredLines.add(line);
        }
        for (Line line : favourites) {
            if (matches(line)) filteredFavourites.add(line);
        }
    }

    private boolean matches(Line line) {
        // A null or empty filter matches every line.
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        // The term and the fields are lower-cased in the default locale, so "Bus" finds "bus 12".
        // The operator name counts only when showOperatorName is set.
        String term = filter.toLowerCase(Locale.getDefault());
        if (line.getLineNameWithLinkedLines().toLowerCase(Locale.getDefault()).contains(term)) return true;
        if (line.getDescription().toLowerCase(Locale.getDefault()).contains(term)) return true;
        String operatorName = line.getOperatorName();
        return showOperatorName && operatorName != null && operatorName.toLowerCase(Locale.getDefault()).contains(term);
    }

    private int favouritesHeaderCount() {
        return filteredFavourites.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        int favouriteRows = favouritesHeaderCount() + filteredFavourites.size();
        // The lines title appears only when the favourites section shows and some line matches.
        // For example, 2 favourites and 3 lines give 1+2+1+3 = 7 rows, while no matching favourite
        // gives just the lines with no titles.
        int lineHeader = favouriteRows > 0 && !filteredLines.isEmpty() ? 1 : 0;
        return favouriteRows + lineHeader + filteredLines.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!filteredFavourites.isEmpty()) {
            if (position == 0) return TYPE_FAVOURITES_TITLE;
            if (position <= filteredFavourites.size()) return TYPE_FAVOURITE;
            // Position n+1 is the lines title; every later position falls through to TYPE_LINE.
            if (position == filteredFavourites.size() + 1) return TYPE_LINES_TITLE;
        }
        return TYPE_LINE;
    }

    private Line getLine(int position) {
        if (filteredFavourites.isEmpty()) {
            return filteredLines.get(position);
        }
        if (position <= filteredFavourites.size()) {
            return filteredFavourites.get(position - 1);
        }
        // Skips the two title rows: with 2 favourites, position 4 maps to filteredLines index 0.
        return filteredLines.get(position - filteredFavourites.size() - 2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both titles share one layout, and favourite and line rows share list_line; only the
        // bound data tells them apart.
        if (viewType == TYPE_FAVOURITES_TITLE || viewType == TYPE_LINES_TITLE) {
            return new TitleViewHolder(ViewExtKt.inflate(parent, R.layout.list_separator_title, false));
        }
        return new LinesViewHolder(ViewExtKt.inflate(parent, R.layout.list_line, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FAVOURITES_TITLE) {
            ((TitleViewHolder) holder).setTitle(favouritesTitle);
        } else if (type == TYPE_LINES_TITLE) {
            ((TitleViewHolder) holder).setTitle(linesTitle);
        } else {
            ((LinesViewHolder) holder).setLine(this, getLine(position), listName, trackTabSelections,
                    filter, showColour, showOperatorName, showServiceUpdates);
        }
    }
}
