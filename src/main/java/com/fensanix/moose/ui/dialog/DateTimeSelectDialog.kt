package com.fensanix.moose.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager

import com.fensanix.moose.R
import com.fensanix.moose.view.adapter.DateSelectAdapter

import org.joda.time.DateTime
import org.joda.time.Days

/**
 * Lets the user pick a day (today to 363 days ahead, paged with DateSelectAdapter) and a time of
 * day. The listener gets the chosen moment and whether it is still today.
 *
 * @param title shown above the picker; null keeps the default title.
 * @param initial the moment selected when the dialog opens; null or a past day opens on today.
 */
class DateTimeSelectDialog(
    context: Context,
    title: String?,
    initial: DateTime?,
    private val listener: OnDateSelectedListener
) : AlertDialog(context) {

    fun interface OnDateSelectedListener {
        fun onDateSelected(time: DateTime, isToday: Boolean)
    }

    private val adapter = DateSelectAdapter(context, false)
    private val pager: ViewPager
    private val timePicker: TimePicker

    init {
        val view = View.inflate(context, R.layout.dialog_date_time_picker, null)
        setView(view)
        setTitle(title ?: context.getString(R.string.date_time_select_title))

        val start = initial ?: DateTime.now()
        pager = view.findViewById(R.id.date_pager)
        pager.adapter = adapter
        pager.currentItem = Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), start.withTimeAtStartOfDay())
            .days.coerceIn(0, adapter.count - 1)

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

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok)) { _, _ ->
            listener.onDateSelected(selectedDateTime(), pager.currentItem == 0)
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.generic_cancel)) { _, _ -> dismiss() }
    }

    /**
     * The day of the current page at the time set on the picker.
     */
    private fun selectedDateTime(): DateTime =
        adapter.getDate(pager.currentItem)
            .withTime(timePicker.hour, timePicker.minute, 0, 0)
}
