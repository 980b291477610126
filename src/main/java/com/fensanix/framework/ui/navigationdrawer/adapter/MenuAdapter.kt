/*
 * Adapts a map of drawer menu entries to a RecyclerView, ordering them by their order field each
 * time it needs a position. Each entry's type acts as its view type, while its own provider and
 * renderer create and bind the row view.
 */
package com.fensanix.framework.ui.navigationdrawer.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.framework.ui.navigationdrawer.activity.NavigationDrawerBaseActivity
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem

class MenuAdapter(val activity: NavigationDrawerBaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var menuItems: Map<Int, MenuItem> = mapOf()
    val currentActivityClass = activity::class.java

    var listener: NavigationDrawerListener? = null

    // Menu items ordered by their display order
    private fun sortedMenuItems() : Map<Int, MenuItem> {
        // Kotlin's toMap keeps the sorted order, and sortedBy is stable, so entries with equal
        // order keep the map's iteration order.
        return menuItems.toList().sortedBy { it.second.order }.toMap()
    }

    override fun getItemCount() = menuItems.size

    override fun getItemViewType(position: Int): Int {
        val itemList = sortedMenuItems()
        return if (itemList.isEmpty()) {
            0
        } else {
            val item = itemList.toList()[position]
            item.second.type
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The first entry with this type supplies the view for every entry of that type, so
        // entries sharing a type need interchangeable layouts; with no match this throws
        // IllegalStateException.
        val item = sortedMenuItems().toList().firstOrNull { it.second.type ==  viewType }
        val viewProvider = item?.second?.viewProvider ?: throw IllegalStateException()
        return object : RecyclerView.ViewHolder(viewProvider(parent)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Indexes the same sorted list as getItemViewType, so the view type and the renderer come
        // from the same entry.
        val item = sortedMenuItems().toList()[position]
        val viewRenderer = item.second.viewRenderer
        viewRenderer(item.second, this, holder.itemView)
    }

    interface NavigationDrawerListener {
        fun closeDrawer()
    }
}
