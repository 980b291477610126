/*
 * The base drawer entry is a sort order, a view type, a factory that creates its row view and a
 * binder that fills it. featureRenderer is the default binder for FeatureMenuItem. It fills the
 * title, icons and highlight. It marks the row selected when the entry's activity is the class of
 * the adapter's activity. A tap closes the drawer and then opens the target activity, unless it is
 * already showing.
 */
package com.fensanix.framework.ui.navigationdrawer.model

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fensanix.framework.R
import com.fensanix.framework.ui.navigationdrawer.adapter.MenuAdapter
import com.fensanix.framework.util.getDrawable
import com.fensanix.framework.util.resolveColor
import com.fensanix.framework.util.setVisible
import com.fensanix.framework.util.tracking.Tracker

/**
 * order decides the adapter's row position, and type is the RecyclerView view type, so every entry
 * of one type must suit the first such entry's viewProvider.
 */
open class MenuItem(
    var order: Int = 0,
    var itemId: Int = -1,
    var type: Int = 1,
    var static: Boolean = false,
    val viewProvider: (ViewGroup) -> View,
    val viewRenderer: (MenuItem, MenuAdapter, View) -> Unit
)

/**
 * The cast means this binder works only for FeatureMenuItem instances; any other MenuItem throws
 * ClassCastException.
 */
internal val featureRenderer: (MenuItem, MenuAdapter, View) -> Unit = { menuItem, adapter, view ->
    val item = menuItem as FeatureMenuItem

    val bg = view.findViewById<ConstraintLayout>(R.id.bg)
    bg.isSelected = adapter.activity::class.java == item.activity?.kotlin?.java

    // -1 marks an unset resource
    if (item.background != -1) view.findViewById<ConstraintLayout>(R.id.bg)
        .setBackgroundResource(item.background)
    view.id = menuItem.itemId
    view.findViewById<TextView>(R.id.name).text = item.title
    if (view.findViewById<TextView>(R.id.name).textColors.isStateful) view.findViewById<TextView>(R.id.name).setTextColor(
        view.findViewById<TextView>(R.id.name).textColors.getDefaultColor()
    )
    view.findViewById<AppCompatImageView>(R.id.icon).visibility = View.GONE
    if (item.iconRes != -1) {
        // The icon is hidden just above and shown again only when set, so a recycled row never
        // keeps a previous entry's icon.
        view.findViewById<AppCompatImageView>(R.id.icon).visibility = View.VISIBLE
        val drawable = getDrawable(view.context, item.iconRes, item.getIconTintColor(view.context))
        view.findViewById<AppCompatImageView>(R.id.icon).setImageDrawable(drawable)
    }
    view.findViewById<TextView>(R.id.highlight).setVisible(item.highlight())

    view.findViewById<AppCompatImageView>(R.id.extra_icon).visibility = View.GONE
    if (item.extraIconRes != -1) {
        view.findViewById<AppCompatImageView>(R.id.extra_icon).visibility = View.VISIBLE
        // extraIconTint is a theme attribute resolved against the view's context, with no -1
        // fallback, unlike iconTint.
        val tint = resolveColor(item.extraIconTint, view.context)
        val drawable = getDrawable(view.context, item.extraIconRes, tint)
        view.findViewById<AppCompatImageView>(R.id.extra_icon).setImageDrawable(drawable)
        view.findViewById<AppCompatImageView>(R.id.extra_icon).contentDescription = item.extraIconDescription
    }

    view.findViewById<ConstraintLayout>(R.id.bg).setOnClickListener(object : View.OnClickListener {
        // The drawer closes first, so tapping the entry of the activity already shown only closes
        // the drawer.
        override fun onClick(v: View) {
            adapter.activity.closeDrawer()
            if (adapter.activity::class.java == (menuItem as FeatureMenuItem).activity?.kotlin?.java) {
                return
            }
            // The tap is tracked only when it leads to a different activity.
            Tracker.tappedNavigationItem(view.context, item.title)

            Intent(view.context, (menuItem as FeatureMenuItem).activity).apply {
                // CLEAR_TOP reuses an existing instance of the target in the task by removing the
                // activities above it, and NEW_TASK lets the start run from a non-activity
                // context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.context.startActivity(this)
            }
        }
    })
}
