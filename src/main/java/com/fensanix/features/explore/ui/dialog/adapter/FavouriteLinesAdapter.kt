/*
 * Feeds a RecyclerView with timetable lines narrowed by a case-insensitive text filter, and marks
 * a row as a favourite when its href matches one in the favourites list. The items and favourites
 * setters copy into lists the adapter keeps. filteredItems is rebuilt on every read, so the count
 * and each bind reflect the current filter. Changing items, favourites or filter does not refresh
 * the list by itself. The view holder reads filter back for highlighting and calls
 * favouriteCallback when a row is tapped.
 */
package com.fensanix.features.explore.ui.dialog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.features.explore.ui.dialog.viewholder.FavouriteLineViewHolder
import com.fensanix.features.lines.api.Line
import com.fensanix.framework.util.toLink
import com.fensanix.moose.R
import com.fensanix.moose.util.toAbs

class FavouriteLinesAdapter : RecyclerView.Adapter<FavouriteLineViewHolder>() {
    /**
     * The setter copies the given elements into the adapter's own list, so later changes to the
     * caller's list do not reach the adapter.
     */
    var items: ArrayList<Line> = arrayListOf()
        set(value) {
            field.clear()
            field.addAll(value)
        }

    /**
     * The list is recomputed on each access, including once per bind. An empty filter keeps every
     * line, because contains("") is true.
     */
    private val filteredItems: ArrayList<Line>
        get() = items.filter { line ->
            return@filter line.title.contains(filter, true) ||
                    line.linkedLines.any { linkedLine ->
                        (linkedLine.title ?: linkedLine.name)?.contains(filter, true) ?: false
                    } ||
                    line.description.contains(filter, true) ||
                    (line.operatorName?.contains(filter, true) ?: false)
        } as ArrayList<Line>

    /**
     * Filter for the full timetable lines, matched against the title, linked line titles,
     * description and operator name.
     */
    var filter: String = ""

    var favourites: ArrayList<Line> = arrayListOf()
        set(value) {
            field.clear()
            field.addAll(value)
        }

    var favouriteCallback: (line: Line, toggled: Boolean) -> Unit = { _, _ -> }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteLineViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_favourite_line, parent, false)
        return FavouriteLineViewHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: FavouriteLineViewHolder, position: Int) {
        val line = filteredItems[position]
        var isFavourite = false
        favourites.forEach {
            // Both hrefs are turned into absolute links before comparing. return@forEach only ends
            // the current iteration, so the rest of the favourites are still scanned.
            if (filteredItems[position].href.toLink().toAbs() == it.href.toLink().toAbs()) {
                isFavourite = true
                return@forEach
            }
        }
        holder.populate(line, isFavourite)
    }

}
