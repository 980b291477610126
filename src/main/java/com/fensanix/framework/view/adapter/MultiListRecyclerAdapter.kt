/*
 * An adapter that presents several lists as one flat sequence, where each inner list's index in
 * _lists becomes the view type of its items. _lists is a snapshot that only notifyListSetChanged
 * refreshes, so subclasses must call it after changing lists. The inner list objects are shared,
 * not copied.
 */
package com.fensanix.framework.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class MultiListRecyclerAdapter<T: RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {

    abstract val lists: ArrayList<ArrayList<out Any>>

    protected val _lists = ArrayList<ArrayList<out Any>>()

    fun notifyListSetChanged() {
        _lists.clear()
        _lists.addAll(lists)

        notifyDataSetChanged()
    }

    /**
     * For sizes [2, 0, 3], position 3 skips the first list (count becomes 2) and the empty one,
     * giving offset 1 in the third list. For the same position, getItem returns that element and
     * getItemViewType returns 2.
     */
    fun getRealItemPosition(position: Int): Int {
        var count = 0
        for (list in _lists) {
            if (list.isEmpty()) {
                continue
            }

            if (position - count < list.size) return position - count
            else count += list.size
        }

        throw IllegalAccessError("Item position could not be satisfied")
    }

    fun getItem(position: Int): Any {
        var count = 0
        for (list in _lists) {
            if (position - count < list.size) return list[position - count]
            else count += list.size
        }

        throw IllegalAccessError("Item position could not be satisfied")
    }

    override fun getItemViewType(position: Int): Int {
        var type = 0
        var count = 0
        for (list in _lists) {
            if (list.isEmpty()) {
                type++
                continue
            }

            count += list.size
            if (position < count) return type
            type++
        }

        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        var count = 0
        _lists.forEach { list ->
            count += list.size
        }
        return count
    }

    override fun onBindViewHolder(holder: T, position: Int) {

    }

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T
}
