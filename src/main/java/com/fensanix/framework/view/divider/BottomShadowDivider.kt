/*
 * Reserves space below each chosen item and paints a shadow drawable into it over the items.
 * getItemOffsets and onDrawOver both ask hasShadow, which finds the child's adapter position and
 * holder and passes them to showDivider, so the reserved space and the painted shadow follow one
 * rule. With a null context no drawable is loaded, and nothing is reserved or drawn.
 */
package com.fensanix.framework.view.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fensanix.framework.R

/**
 * Draws a shadow below the items for which showDivider returns true, by default only the last one,
 * so a list (or a section of it) looks lifted off the background.
 */
class BottomShadowDivider @JvmOverloads constructor(
    context: Context?,
    val showDivider: (Int, RecyclerView.ViewHolder, RecyclerView.Adapter<RecyclerView.ViewHolder>) -> Boolean =
        { position, _, adapter -> position == adapter.itemCount - 1 }
) : RecyclerView.ItemDecoration() {

    // When this is null, both callbacks behave as if no item had a shadow.
    private val shadow: Drawable? = context?.let { ContextCompat.getDrawable(it, R.drawable.list_shadow_bottom) }

    private fun hasShadow(view: View, parent: RecyclerView): Boolean {
        @Suppress("UNCHECKED_CAST")
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return false
        val position = parent.getChildAdapterPosition(view)
        // A child without an adapter position, such as one being removed, gets no shadow.
        if (position == RecyclerView.NO_POSITION) return false
        val holder = parent.getChildViewHolder(view) ?: return false
        return showDivider(position, holder, adapter)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = shadow
        if (drawable != null && hasShadow(view, parent)) {
            // The offset equals the drawable's height, which leaves exactly the strip that
            // onDrawOver fills.
            outRect.set(0, 0, 0, drawable.intrinsicHeight)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = shadow ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasShadow(child, parent)) continue
            // onDrawOver runs after the children are drawn, so the shadow lies on top of them;
            // adding translationY keeps it under its item while that item animates.
            val top = child.bottom + Math.round(child.translationY)
            drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + drawable.intrinsicHeight)
            drawable.draw(canvas)
        }
    }
}
