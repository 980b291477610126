/*
 * Builds an AlertDialog whose view holds two radio buttons, a day pager and a time picker, all
 * seeded from the choice and date passed in. The radio state, the current page and the picker's
 * time are read only when OK is pressed, joined into one DateTime and handed to the listener. The
 * Now button skips all three controls, and Cancel reports nothing.
 */
package com.fensanix.features.journeyplanner.ui.view

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager

import com.fensanix.moose.R
import com.fensanix.moose.view.adapter.DateSelectAdapter

import org.joda.time.DateTime
import org.joda.time.Days

/**
 * The journey planner's time settings: whether the journey should depart at or arrive by the
 * chosen time, and that time (a day paged with DateSelectAdapter and a time of day). "Now" departs
 * at the current time.
 */
class JourneyPlannerDateSettingsDialog(
    context: Context,
    choice: Choice,
    dateTime: DateTime,
    private val listener: (Choice, DateTime) -> Unit
) : AlertDialog(context) {

    enum class Choice {
        ArriveBy,
        DepartAt
    }

    private val adapter = DateSelectAdapter(context, false)
    private val pager: ViewPager
    private val timePicker: TimePicker
    private val arriveBy: RadioButton

    init {
        val view = View.inflate(context, R.layout.dialog_journey_planner_date_settings, null)
        setView(view)
        setTitle(R.string.journey_planner_date_settings_title)

        view.findViewById<RadioButton>(R.id.depart_at).isChecked = choice == Choice.DepartAt
        arriveBy = view.findViewById(R.id.arrive_by)
        arriveBy.isChecked = choice == Choice.ArriveBy

        // A time already past is replaced by the current time, for both the day shown and the time
        // of day.
        val start = if (dateTime.isBeforeNow) DateTime.now() else dateTime
        pager = view.findViewById(R.id.date_pager)
        pager.adapter = adapter
        // The page is the count of whole days from today to start, so a start three days ahead
        // opens page 3; coerceIn keeps it within the adapter's pages, and later dates open on the
        // last one.
        pager.currentItem = Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), start.withTimeAtStartOfDay())
            .days.coerceIn(0, adapter.count - 1)

        // The arrows step one page at a time and stop at the first and last pages rather than
        // wrapping.
        view.findViewById<ImageView>(R.id.previous_date).setOnClickListener {
            pager.currentItem = (pager.currentItem - 1).coerceAtLeast(0)
        }
        view.findViewById<ImageView>(R.id.next_date).setOnClickListener {
            pager.currentItem = (pager.currentItem + 1).coerceAtMost(adapter.count - 1)
        }

        timePicker = view.findViewById(R.id.time_picker)
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context))
        timePicker.hour = start.hourOfDay
        timePicker.minute = start.minuteOfHour

        // Always reports DepartAt with the current time, whatever the radio buttons, pager or
        // picker show.
        view.findViewById<Button>(R.id.now_button).setOnClickListener {
            listener(Choice.DepartAt, DateTime.now())
            dismiss()
        }

        // Seconds and milliseconds are zeroed, so 14:30 on the chosen day is reported as exactly
        // 14:30:00.000.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok)) { _, _ ->
            val selected = adapter.getDate(pager.currentItem)
                .withTime(timePicker.hour, timePicker.minute, 0, 0)
            listener(if (arriveBy.isChecked) Choice.ArriveBy else Choice.DepartAt, selected)
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.generic_cancel)) { _, _ -> dismiss() }
    }
}
