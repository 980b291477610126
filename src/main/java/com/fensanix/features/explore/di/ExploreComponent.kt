package com.fensanix.features.explore.di

import android.content.Context

import com.fensanix.moose.di.exploreModule
import com.fensanix.moose.di.mooseComponent

/**
 * Each call builds a fresh component from this context's module.
 */
fun Context.exploreComponent(): ExploreComponent {
    val moose = this.mooseComponent()

    return moose.getExploreComponentBuilder()
        .exploreModule(this.exploreModule())
        .build()
}
