/*
 * A Runnable that hides the given tooltip and stops any animation still attached to it.
 */
package com.fensanix.features.explore.ui.activity

import android.view.View

internal class HideTooltipRunnable(private val tooltip: View) : Runnable {

    override fun run() {
        tooltip.visibility = View.GONE
        tooltip.clearAnimation()
    }

}
