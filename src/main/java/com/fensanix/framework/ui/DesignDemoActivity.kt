/*
 * Demo screen that puts its layout inside the base frame with toolbar, shows an Up arrow and an
 * error on the input.
 */
package com.fensanix.framework.ui

import android.os.Bundle
import com.fensanix.framework.R
import com.fensanix.framework.view.PassengerEditText

class DesignDemoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo)
        // Set after setContentView, which installs the toolbar as action bar that this setter
        // updates.
        displayUp = true
        findViewById<PassengerEditText>(R.id.input).showError("Invalid text", true)
    }
}
