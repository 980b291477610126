/*
 * A function object that inflates the drawer header layout into the given parent, shaped to be
 * passed as an entry's viewProvider.
 */
package com.fensanix.framework.ui.navigationdrawer.model

import android.view.View
import android.view.ViewGroup
import com.fensanix.framework.R
import com.fensanix.framework.util.inflate

internal object HeaderViewProvider : (ViewGroup) -> View {
    override operator fun invoke(parent: ViewGroup): View {
        return parent.inflate(R.layout.include_navigation_drawer_header)
    }
}
