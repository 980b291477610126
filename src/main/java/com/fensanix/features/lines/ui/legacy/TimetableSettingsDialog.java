/*
 * Builds the whole AlertDialog once, in the constructor, and show() only displays it. The
 * direction rows read and update the direction field, the day comes from a ViewPager over
 * DateSelectAdapter, and the major stops switch is visible only when MooseConstants allows it.
 * Nothing is reported while the user changes these controls; their state is read only when OK is
 * pressed.
 */
package com.fensanix.features.lines.ui.legacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fensanix.features.lines.DirectionObject;
import com.fensanix.framework.util.ViewExtKt;
import com.fensanix.moose.R;
import com.fensanix.moose.di.MooseConstants;
import com.fensanix.moose.view.adapter.DateSelectAdapter;

import java.util.ArrayList;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Timetable settings: the direction (one row per direction of the line), the day (yesterday to
 * 363 days ahead) and, where the operator offers it, whether only the major stops are listed.
 * OK hands the three choices to the listener.
 */
public class TimetableSettingsDialog {

    /**
     * The switch maps checked to Major and unchecked to All.
     */
    public enum StopsChoice {
        All,
        Major
    }

    /**
     * Called once per OK press, with the direction's position in the list, the chosen day and the
     * stop choice.
     */
    public interface MooseDateSettingsDialogListener {
        void onTimetableSettingsChanged(int direction, LocalDate localDate, StopsChoice stopsChoice);
    }

    private final AlertDialog dialog;
    /**
     * Starts as the passed position, changes on each row tap, and OK reports whatever it holds at
     * that moment.
     */
    private int direction;

    public TimetableSettingsDialog(Activity activity, int direction, StopsChoice stopsChoice, LocalDate localDate,
                                   ArrayList<DirectionObject> directions, MooseDateSettingsDialogListener listener) {
        this.direction = direction;

        View view = View.inflate(activity, R.layout.dialog_timetable_settings, null);

        // A null list is treated as empty, so no rows are shown and OK still reports the passed
        // direction.
        final ArrayList<DirectionObject> directionList = directions != null ? directions : new ArrayList<>();
        RecyclerView directionsView = view.findViewById(R.id.directions);
        directionsView.setLayoutManager(new LinearLayoutManager(activity));
        directionsView.setAdapter(new RecyclerView.Adapter<TimetableSettingsViewHolder>() {
            @Override
            public TimetableSettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TimetableSettingsViewHolder(ViewExtKt.inflate(parent, R.layout.list_timetable_direction, false));
            }

            @Override
            public void onBindViewHolder(TimetableSettingsViewHolder holder, int position) {
                // A row is marked when its position equals the field, so at most one row is
                // marked, and a direction outside the list marks none.
                holder.setDirection(directionList.get(position), position == TimetableSettingsDialog.this.direction, selected -> {
                    // A negative position is ignored and the current choice stays.
                    if (selected < 0) return;
                    TimetableSettingsDialog.this.direction = selected;
                    // Rebinding every row moves the mark from the old row to the new one.
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return directionList.size();
            }
        });

        // Built with true, unlike the journey planner's date dialog, and the page arithmetic below
        // takes its page 0 to be yesterday.
        final DateSelectAdapter dateAdapter = new DateSelectAdapter(activity, true);
        final ViewPager datePager = view.findViewById(R.id.date_pager);
        datePager.setAdapter(dateAdapter);
        // Page 0 is yesterday, so today is page 1.
        LocalDate start = localDate != null ? localDate : new LocalDate();
        // A date two days ahead gives page 3; a date earlier than yesterday gives a negative page.
        int page = Days.daysBetween(new LocalDate(), start).getDays() + 1;
        // Clamped into the pager's range, so earlier dates open on page 0 and dates past the last
        // page open on the last.
        datePager.setCurrentItem(Math.max(0, Math.min(dateAdapter.getCount() - 1, page)));
        ImageView previous = view.findViewById(R.id.previous_date);
        // The arrows step one page and stop at the ends instead of wrapping.
        previous.setOnClickListener(v -> datePager.setCurrentItem(Math.max(0, datePager.getCurrentItem() - 1)));
        ImageView next = view.findViewById(R.id.next_date);
        next.setOnClickListener(v -> datePager.setCurrentItem(Math.min(dateAdapter.getCount() - 1, datePager.getCurrentItem() + 1)));

        final SwitchCompat majorStops = view.findViewById(R.id.major_stops_switch);
        majorStops.setChecked(stopsChoice == StopsChoice.Major);
        // GONE only hides the switch, so OK still reads it and reports the passed choice
        // unchanged.
        majorStops.setVisibility(MooseConstants.getTimetableAllSwitch() ? View.VISIBLE : View.GONE);

        // toLocalDate drops any time of day in the adapter's value. Cancel has no listener, so it
        // only closes the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.timetable_settings_title)
                .setView(view)
                .setPositiveButton(R.string.ok, (DialogInterface d, int which) -> listener.onTimetableSettingsChanged(
                        TimetableSettingsDialog.this.direction,
                        dateAdapter.getDate(datePager.getCurrentItem()).toLocalDate(),
                        majorStops.isChecked() ? StopsChoice.Major : StopsChoice.All))
                .setNegativeButton(R.string.generic_cancel, null)
                .create();
    }

    /**
     * Shows the dialog built in the constructor; because nothing is rebuilt, a choice made earlier
     * on the same instance is still selected.
     */
    public void show() {
        dialog.show();
    }
}
