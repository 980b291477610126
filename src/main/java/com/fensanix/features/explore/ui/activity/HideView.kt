/*
 * Hides the given view at once, unlike HideTooltip, which posts the change.
 */
package com.fensanix.features.explore.ui.activity

import android.view.View

internal object HideView: (View) -> Unit {

    override fun invoke(view: View) {
        view.visibility = View.GONE
    }

}
