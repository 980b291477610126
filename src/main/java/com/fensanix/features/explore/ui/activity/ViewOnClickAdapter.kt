/*
 * Forwards each click to the wrapped lambda and passes it the clicked view.
 */
package com.fensanix.features.explore.ui.activity

import android.view.View

class ViewOnClickAdapter(
    private val function: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        function(view)
    }

}
