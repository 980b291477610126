/*
 * Builder functions for ViewState. viewState starts from an empty instance and runs the block on
 * it, and each extension sets one part and returns the receiver for chaining.
 */
@file:JvmName("ViewStateDelegateKt")

package com.fensanix.framework.util

import android.view.View

fun viewState(block: ViewStateDelegate.ViewState.() -> Unit): ViewStateDelegate.ViewState {
    val view: ViewStateDelegate.ViewState = ViewStateDelegate.ViewState()
    view.block()
    return view
}

fun ViewStateDelegate.ViewState.views(block: ViewStateDelegate.ViewState.() -> ArrayList<View>): ViewStateDelegate.ViewState {
    val views = block()
    // Appends rather than replaces, and because the cache was filled in init, these views have no
    // recorded visibility.
    this.views.addAll(views)
    return this
}

fun ViewStateDelegate.ViewState.default(block: ViewStateDelegate.ViewState.() -> Unit): ViewStateDelegate.ViewState {
    this.default = block
    return this
}

fun ViewStateDelegate.ViewState.whenActive(block: ViewStateDelegate.ViewState.() -> Unit): ViewStateDelegate.ViewState {
    this.whenActive = block
    return this
}



fun ViewStateDelegate.ViewState.whenInactive(block: ViewStateDelegate.ViewState.() -> Unit): ViewStateDelegate.ViewState {
    this.whenInactive = block
    return this
}
