package com.fensanix.features.lines.ui.adapter.timetable;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.joda.time.LocalDate;

/**
 * Brings the right part of a timetable into view once it has been laid out: today's timetable
 * opens on the first journey still to come, any other day on its first journey.
 */
public class TimetableScrollHelper {

    private final TableFixHeaders table;
    private final TimetableAdapter adapter;
    private Runnable pendingScroll;

    public TimetableScrollHelper(TableFixHeaders table, TimetableAdapter adapter) {
        this.table = table;
        this.adapter = adapter;
    }

    /**
     * Drops a scroll that has been asked for but not run yet.
     */
    public void cancelScroll() {
        if (pendingScroll != null) {
            table.removeCallbacks(pendingScroll);
            pendingScroll = null;
        }
    }

    public void scrollTimetable(final LocalDate date) {
        cancelScroll();
        pendingScroll = new Runnable() {
            @Override
            public void run() {
                pendingScroll = null;
                int x = date != null && date.equals(new LocalDate()) ? adapter.calculatePixelsToColumn() : 0;
                table.scrollTo(x, 0);
            }
        };
        // Posted, so the scroll runs after the new timetable has been laid out.
        table.post(pendingScroll);
    }
}
