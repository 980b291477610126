/*
 * Shows a swipeable pager of day labels, starting today or yesterday and running up to 363 days
 * ahead. Each page inflates a layout whose text is filled from a lazily built list of formatted
 * dates. getDate turns a page position back into a DateTime, using the same yesterday offset as
 * the list.
 */
package com.fensanix.moose.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.fensanix.framework.util.asDateDisplay
import com.fensanix.framework.util.inflate

import com.fensanix.moose.R

import org.joda.time.DateTime
import org.joda.time.LocalDate

class DateSelectAdapter(context: Context, private val includeYesterday: Boolean) : PagerAdapter() {

    /**
     * Built on first access, usually the first getCount, so the labels stay fixed to that day. It
     * holds 364 entries, or 365 with yesterday.
     */
    private val dates by lazy {
        ArrayList<String>().apply {
            for (i in (if (includeYesterday) -1 else 0)..363) {
                this.add(LocalDate().plusDays(i).asDateDisplay(context, false))
            }
        }
    }

    override fun getCount(): Int = dates.size

    /**
     * Each page view is its own key, as returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    /**
     * Returns the date shown on the page at the given position.
     */
    fun getDate(position: Int): DateTime {
        // With yesterday included, position 0 maps to -1 day and position 1 maps to today.
        val diff = if (includeYesterday) {
            position - 1
        } else {
            position
        }
        return DateTime().plusDays(diff)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = container.inflate(R.layout.dialog_date_time_picker_include_date)
        view.findViewById<TextView>(R.id.date).text = dates[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
