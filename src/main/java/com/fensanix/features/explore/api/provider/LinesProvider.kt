/*
 * Base for sources of lines: every open method defaults to doing nothing, returning an empty list
 * or reporting false, so subclasses override only what they supply.
 */
package com.fensanix.features.explore.api.provider

import android.app.Activity
import android.view.View

import com.fensanix.features.lines.api.Line

abstract class LinesProvider {

    var toggleCallback : (Boolean) -> Unit = { }

    open fun loadLines() {

    }

    open fun provideLines(): ArrayList<Line> {
        return arrayListOf()
    }

    open fun displayDialog(activity: Activity) {
    }

    open fun isNotEmpty() : Boolean {
        return false
    }

    open fun provideUi(container: View) {

    }
}
