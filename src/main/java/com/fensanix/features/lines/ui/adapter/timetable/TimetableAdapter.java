/*
 * Feeds a fixed-header table view with a line timetable: stop names as row headers, journeys as
 * column headers and departure times as cells. setUp must run first to size cells from the screen
 * density, font scale and orientation; setTimetable then stores the timetable, optionally strips
 * minor stops, and builds the grid of time strings that getRowCount, getColumnCount and getView
 * read. The table asks for header cells with index -1, which getItemViewType maps to the corner,
 * row header and column header types. Clicks on the corner, a stop or a time change shared state
 * (row header state, selected cell) and then call notifyDataSetChanged to redraw.
 */
package com.fensanix.features.lines.ui.adapter.timetable;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.features.departureboard.ui.activity.StopDepartureBoardActivity;
import com.fensanix.features.disruptions.api.DisruptionAlert;
import com.fensanix.features.lines.Timetable;
import com.fensanix.features.lines.ui.adapter.timetable.cells.ColumnHeaderUtil;
import com.fensanix.features.lines.ui.adapter.timetable.cells.ContentUtil;
import com.fensanix.features.lines.ui.adapter.timetable.cells.RowHeaderUtil;
import com.fensanix.features.lines.ui.adapter.timetable.cells.TopCornerUtil;
import com.fensanix.features.lines.ui.legacy.TimetableSettingsDialog;
import com.fensanix.moose.util.MooseTracker;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.LocalDate;

/**
 * {@link BaseTableAdapter} implementation for line timetables.
 *
 */
public class TimetableAdapter extends BaseTableAdapter {

    private static final String TAG = TimetableAdapter.class.getSimpleName();

    private final static int TYPE_TOP_CORNER = 0;
    private final static int TYPE_ROW_HEADER = 1;
    private final static int TYPE_COLUMN_HEADER = 2;
    private final static int TYPE_CONTENT = 3;

    /**
     * Both heights start at 28 and are kept only when setUp cannot read the system font scale.
     */
    private float headerHeight = 28.0f;
    private float contentHeight = 28.0f;
    private float rowHeaderExpandedWidth = 200.0f;
    private float density;

    /**
     * -1 in both means no cell is highlighted; a content click sets them and a second click on the
     * same cell resets them to -1.
     */
    public int selectedRow = -1;
    public int selectedColumn = -1;

    public Timetable timetable;
    /**
     * Holds the timetable as last passed to setTimetable, so showStops can switch the stop filter
     * without fetching the timetable again.
     */
    public Timetable originalTimetable;
    public LocalDate selectedDate;


    @Inject
    public TimetableAdapter() {
    }

    /**
     * Switches the row headers between truncated and expanded, recomputes the column for the
     * current time and redraws every cell, since the width of the row header column depends on the
     * state.
     */
    private final View.OnClickListener rowHeaderToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleRowHeaderState();
            currentTimeColumn = TimetableUtils.calculateColumnForCurrentTime(timetableTimes);
            notifyDataSetChanged();
        }
    };

    /**
     * Starts expanded, so the first draw uses rowHeaderExpandedWidth for the row header column.
     */
    private TimetableUtils.RowHeaderState rowHeaderState = TimetableUtils.RowHeaderState.expanded;
    private int currentTimeColumn = 0;

    /**
     * One list per row of the displayed timetable, each holding that row's time strings per
     * journey; empty until setTimetable runs, so the table shows no rows before then.
     */
    private List<List<String>> timetableTimes = new ArrayList<>();


    /**
     * Get the density, cell heights and row header width from the context.
     *
     * @param context Context
     */
    public void setUp(Context context) {
        //Get resources to store row and column widths
        this.density = context.getResources().getDisplayMetrics().density;
        // Landscape gives a narrower row header share below, a quarter of the screen width instead
        // of half.
        boolean landscapemode = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;


        try {
            //Get font size
            float fontSize = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE) * 14.0f;

            // Heights follow the user's font scale: with a scale of 1.0 the font size is 14,
            // giving content rows of 28 and header rows of 34 before density is applied.
            contentHeight = fontSize + 14.0f;
            headerHeight = fontSize + 20.0f;

        } catch (Settings.SettingNotFoundException e) {
            //Something went wrong so keep with default values
        }

        // Converts a share of the screen width from pixels to density independent units: a 1080
        // pixel wide portrait screen at density 2.5 gives 1080 × 0.5 / 2.5 = 216.
        rowHeaderExpandedWidth = context.getResources().getDisplayMetrics().widthPixels * (landscapemode ? 0.25f : 0.5f) / density;
    }

    /**
     * Replaces the displayed timetable and clears any selected cell, since old row and column
     * indexes may not exist in the new data.
     */
    public void setTimetable(Timetable timetable, TimetableSettingsDialog.StopsChoice choice) {

        originalTimetable = timetable;
        this.timetable = timetable;
        selectedColumn = -1;
        selectedRow = -1;

        if (choice == TimetableSettingsDialog.StopsChoice.Major) {
            // Only the displayed timetable gets the filtered result; originalTimetable still
            // refers to the timetable as passed in, so showStops can later restore all stops.
            this.timetable = TimetableUtils.removeMinorStops(this.timetable);
        }
        // The time grid and the current time column must be rebuilt after filtering, because both
        // are derived from the rows of this.timetable.
        timetableTimes = TimetableUtils.calculateTimetableTimes(this.timetable);
        currentTimeColumn = TimetableUtils.calculateColumnForCurrentTime(timetableTimes);

        notifyDataSetChanged();

    }

    /**
     * Reapplies a stop filter to the stored timetable; does nothing when setTimetable has never
     * been called, and keeps the current selected row and column.
     */
    public void showStops(TimetableSettingsDialog.StopsChoice stopsChoice) {

        if(originalTimetable == null) {
            return;
        }

        this.timetable = originalTimetable;

        if (stopsChoice == TimetableSettingsDialog.StopsChoice.Major) {
            this.timetable = TimetableUtils.removeMinorStops(this.timetable);
        }
        timetableTimes = TimetableUtils.calculateTimetableTimes(this.timetable);
        currentTimeColumn = TimetableUtils.calculateColumnForCurrentTime(timetableTimes);

        notifyDataSetChanged();
    }

    @Inject
    public PromptsPreferences promptsPreferences;

    public ArrayList<DisruptionAlert> alerts = new ArrayList<>();

    /**
     * Adds up the widths of the columns before the current time column: with currentTimeColumn 3
     * it returns getWidth(0) + getWidth(1) + getWidth(2), and 0 when the current column is 0.
     */
    int calculatePixelsToColumn() {
        int pixels = 0;

        for (int column = 0; column < currentTimeColumn; column++) {
            pixels += getWidth(column);
        }

        return pixels;
    }

    //region TableAdapter methods

    @Override
    public int getRowCount() {
        return timetableTimes.size();
    }

    @Override
    public int getColumnCount() {

        // Guards get(0) on an empty grid; otherwise the column count is taken from the first row's
        // length alone.
        if (timetableTimes.size() == 0) {
            return 0;
        }

        return timetableTimes.get(0).size();
    }

    @Override
    public View getView(final int row, final int column, View reuseView, ViewGroup parent) {
        View view;

        // Header cells arrive with row or column set to -1, so the type decides which builder gets
        // the reuse view.
        switch (getItemViewType(row, column)) {
            case TYPE_TOP_CORNER:
                view = TopCornerUtil
                        .getTopCornerView(reuseView, parent, rowHeaderState, rowHeaderToggleListener, timetable);
                break;

            case TYPE_ROW_HEADER:
                // Opens the departure board for the stop in this row, using the row index directly
                // as an index into the waypoints, and first records that the timetable prompt is
                // hidden.
                View.OnClickListener stopClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (timetable == null) return;
                        if (timetable.getWaypoints() == null) return;
                        promptsPreferences.timetablePromptHidden();

                        String selectedStopName = timetable.getWaypoints().get(row).getStop().getCommonName();
                        String selectedStationUDAPReference = timetable.getWaypoints().get(row).getStop().getHref();
                        Intent intent = StopDepartureBoardActivity.getIntent(
                                v.getContext(), selectedStationUDAPReference, selectedStopName);
                        v.getContext().startActivity(intent);
                    }
                };

                view = RowHeaderUtil
                        .getRowHeaderView(this, reuseView, parent, row, selectedRow, timetable, stopClick,
                                TimetableUtils.getRowHeaderWidth(rowHeaderState, rowHeaderExpandedWidth, density));
                break;

            case TYPE_COLUMN_HEADER:
                view = ColumnHeaderUtil
                        .getColumnHeaderView(reuseView, parent, column, timetable);
                break;

            case TYPE_CONTENT:

                String timetableTime = getTimetableTime(row, column);

                // Toggles the highlight: clicking the selected cell again clears the selection,
                // any other cell becomes the selection, and the event is tracked with the
                // journey's line reference in both cases.
                View.OnClickListener contentClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String line = "";
                        if (timetable != null  && timetable.getJourneys() != null) {
                            line = timetable.getJourneys().get(column).getLineReference().getTitle();
                        }
                        if (selectedRow == row && selectedColumn == column) {
                            MooseTracker.deselectedTimetable(v.getContext(), timetable.getJourneys().get(column).getLineReference());
                            selectedRow = -1;
                            selectedColumn = -1;
                        } else {
                            MooseTracker.highlightedTimetable(v.getContext(), timetable.getJourneys().get(column).getLineReference());
                            selectedRow = row;
                            selectedColumn = column;
                        }

                        notifyDataSetChanged();
                    }
                };

                // Falls back to an empty name when the timetable or its waypoints are missing, so
                // the content cell can still be built.
                String stationName = timetable != null && timetable.getWaypoints() !=null ? timetable.getWaypoints().get(row).getStop().getCommonName() : "";

                view = ContentUtil
                        .getContentView(reuseView, parent, timetableTime, row, column, selectedRow, selectedColumn, stationName, contentClick);

                break;

            default:
                view = new View(parent.getContext());
                break;
        }

        return view;
    }

    private String getTimetableTime(int row, int column) {
        return timetableTimes.get(row).get(column);
    }

    //endregion

    private void toggleRowHeaderState() {
        if (rowHeaderState == TimetableUtils.RowHeaderState.truncated) {
            rowHeaderState = TimetableUtils.RowHeaderState.expanded;
        } else {
            rowHeaderState = TimetableUtils.RowHeaderState.truncated;
        }
    }

    //region TableLayout methods

    @Override
    public int getWidth(int column) {
        // Width depends on the row header state, so toggling it changes column widths and
        // therefore the result of calculatePixelsToColumn.
        return TimetableUtils.getColumnWidth(column, rowHeaderState, rowHeaderExpandedWidth, density);
    }

    @Override
    public int getHeight(int row) {
        return TimetableUtils.getRowHeight(row, headerHeight, contentHeight, density);
    }

    //endregion

    //region TableView methods

    @Override
    public int getItemViewType(int row, int column) {
        // -1 marks a header position: both -1 is the top corner, a column of -1 is a row header, a
        // row of -1 is a column header, and anything else is a time cell.
        if (row == -1 && column == -1) {
            return TYPE_TOP_CORNER;
        } else {
            if (column == -1) {
                return TYPE_ROW_HEADER;
            } else {
                if (row == -1) {
                    return TYPE_COLUMN_HEADER;
                } else {
                    return TYPE_CONTENT;
                }
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four type constants above, so the table keeps a separate pool of reusable
        // views for each type.
        return 4;
    }

    //endregion

}
