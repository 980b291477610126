/*
 * Reserves space after each item that hasDivider accepts and paints the divider drawable there,
 * beneath the items. hasDivider rejects children without an adapter position, rejects the last
 * adapter item when includeLastItem is false, and otherwise asks showDivider. getItemOffsets and
 * onDraw both call it, so each offset has a matching divider. The drawable is loaded once, from
 * the given resource or from the theme. A null context, or a theme without a list divider, leaves
 * it null, and then nothing is reserved or drawn.
 */
package com.fensanix.framework.view.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider drawn after some items only: those for which showDivider returns true. Like
 * DividerItemDecoration, orientation VERTICAL puts the divider below an item and HORIZONTAL to its
 * right. dividerDrawable -1 (or 0) uses the theme's android:listDivider. With includeLastItem
 * false the last item never gets one.
 */
class SomeDividerItemDecoration @JvmOverloads constructor(
    context: Context?,
    private val orientation: Int = RecyclerView.VERTICAL,
    @DrawableRes dividerDrawable: Int = -1,
    private val includeLastItem: Boolean = true,
    val showDivider: (Int, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>) -> Boolean =
        { _, _, _ -> true }
) : RecyclerView.ItemDecoration() {

    private val divider: Drawable? = context?.let {
        // Only positive ids are loaded directly; -1 and 0 both fall through to the theme
        // attribute.
        if (dividerDrawable > 0) {
            ContextCompat.getDrawable(it, dividerDrawable)
        } else {
            val attributes = it.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
            val drawable = attributes.getDrawable(0)
            attributes.recycle()
            drawable
        }
    }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        @Suppress("UNCHECKED_CAST")
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return false
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        // Example: with 5 items and includeLastItem false, position 4 gets no divider, whatever
        // showDivider returns.
        if (!includeLastItem && position == adapter.itemCount - 1) return false
        val holder = parent.getChildViewHolder(view) ?: return false
        return showDivider(position, holder, adapter)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider
        if (drawable == null || !hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // Any orientation other than VERTICAL is treated as horizontal, here and in onDraw.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, drawable.intrinsicHeight)
        } else {
            outRect.set(0, 0, drawable.intrinsicWidth, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val bounds = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            // These bounds include this decoration's offsets and the child's margins. The divider
            // is drawn back from their bottom or right edge by its intrinsic size, which fills
            // exactly the space reserved in getItemOffsets.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == RecyclerView.VERTICAL) {
                val bottom = bounds.bottom + Math.round(child.translationY)
                drawable.setBounds(parent.paddingLeft, bottom - drawable.intrinsicHeight, parent.width - parent.paddingRight, bottom)
            } else {
                val right = bounds.right + Math.round(child.translationX)
                drawable.setBounds(right - drawable.intrinsicWidth, parent.paddingTop, right, parent.height - parent.paddingBottom)
            }
            drawable.draw(canvas)
        }
    }
}
