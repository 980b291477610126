/*
 * Hides whatever view it is given, also freeing its layout space.
 */
package com.fensanix.features.journeyplanner.ui.fragment

import android.view.View

object HideViewAction : (View) -> Unit {
    override fun invoke(view: View) {
        view.visibility = View.GONE
    }
}
