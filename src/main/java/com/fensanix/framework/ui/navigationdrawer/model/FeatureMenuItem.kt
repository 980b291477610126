/*
 * A navigation drawer entry with a title, icons, an optional target activity and a highlight
 * check. It inflates list_navigation_item and binds with featureRenderer by default. Int fields
 * use -1 for an unset resource, and the view type stays at MenuItem's default.
 */
package com.fensanix.framework.ui.navigationdrawer.model

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.fensanix.framework.R
import com.fensanix.framework.ui.navigationdrawer.adapter.MenuAdapter
import com.fensanix.framework.util.T
import com.fensanix.framework.util.inflate
import com.fensanix.framework.util.resolveColor

open class FeatureMenuItem(
    order: Int = 0,
    itemId: Int = -1,
    var title: String = "",
    var iconRes: Int = -1,
    var iconTint: Int = -1,
    var activity: Class<out Activity>? = null,
    var highlight: () -> Boolean ={ false },
    var background: Int = -1,
    var extraIconRes: Int = -1,
    var extraIconTint: Int = R.attr.text_base1_primary,
    var extraIconDescription: String = "",
    viewProvider: (ViewGroup) -> View = { parent: ViewGroup ->
        parent.inflate(R.layout.list_navigation_item)
    },
    viewRenderer: (MenuItem, MenuAdapter, View) -> Unit = featureRenderer
) : MenuItem(order, itemId, viewProvider = viewProvider, viewRenderer = viewRenderer) {
    // A set iconTint is read as a color resource id through ContextCompat.getColor; the -1 check
    // pairs with the theme attribute R.attr.text_base1_primary instead.
    fun getIconTintColor(context: Context) = (iconTint == -1).T(R.attr.text_base1_primary.resolveColor(context)) ?: ContextCompat.getColor(context, iconTint)
}
