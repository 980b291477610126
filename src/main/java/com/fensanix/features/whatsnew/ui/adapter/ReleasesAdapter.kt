/*
 * Turns a list of releases into recycler rows, each built from list_release_note and filled
 * through ReleaseNoteViewHolder.populate.
 */
package com.fensanix.features.whatsnew.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.R
import com.fensanix.features.whatsnew.api.PassengerRelease
import com.fensanix.features.whatsnew.ui.adapter.viewholder.ReleaseNoteViewHolder
import com.fensanix.framework.util.inflate
import org.joda.time.LocalDate

/**
 * Lists the releases; a release dated after [lastReleaseSeen] is marked new, and the first row
 * carries the rating prompt.
 */
class ReleasesAdapter(
    private val appName: String,
    private val lastReleaseSeen: LocalDate
) : RecyclerView.Adapter<ReleaseNoteViewHolder>() {

    var items: List<PassengerRelease> = arrayListOf()
        set(value) {
            field = value
            // Only assigning a new list triggers a refresh, and every row is rebound rather than
            // the changes being animated.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReleaseNoteViewHolder =
        ReleaseNoteViewHolder(parent.inflate(R.layout.list_release_note))

    override fun onBindViewHolder(holder: ReleaseNoteViewHolder, position: Int) {
        val release = items[position]
        // isAfter is strict: with lastReleaseSeen on 5 March, a release dated 5 March is not new,
        // but one dated 6 March is. Only position 0 passes true as the third argument.
        holder.populate(release, release.date.isAfter(lastReleaseSeen), position == 0, appName)
    }
}
