/*
 * Posts a GONE visibility change to the view's message queue instead of applying it at once.
 */
package com.fensanix.features.explore.ui.activity

import android.view.View

internal object HideTooltip: (View) -> Unit {

    override fun invoke(view: View) {
        view.post { view.visibility = View.GONE }
    }
    
}
