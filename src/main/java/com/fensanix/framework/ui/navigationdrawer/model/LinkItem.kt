/*
 * A feature entry that opens a URL when tapped instead of starting an activity.
 */
package com.fensanix.framework.ui.navigationdrawer.model

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.fensanix.framework.R
import com.fensanix.framework.ui.navigationdrawer.adapter.MenuAdapter
import com.fensanix.framework.util.openUrl

open class LinkItem(val link: () -> String = { "" }) : FeatureMenuItem(
    viewRenderer = { item: MenuItem, adapter: MenuAdapter, view : View ->
        featureRenderer(item, adapter, view)
        val background: ConstraintLayout = view.findViewById(R.id.bg)
        background.setOnClickListener { it ->
            (item as LinkItem).link().openUrl(it.context)
        }
    }
)
