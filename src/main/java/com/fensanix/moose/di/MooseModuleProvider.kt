package com.fensanix.moose.di

import android.content.Context

import androidx.fragment.app.Fragment

import com.fensanix.features.explore.di.ExploreModule

/**
 * Implemented by the Application: it builds the MooseComponent and supplies the modules that an
 * app may replace.
 */
interface MooseModuleProvider {

    val mooseComponent: MooseComponent?

    fun initMooseComponent()

    fun initMooseModule(): MooseModule

    fun provideExploreModule(): ExploreModule
}

fun Fragment.mooseComponent(): MooseComponent =
    requireActivity().mooseComponent()

/**
 * Throws if the Application isn't a MooseModuleProvider or its component is still null.
 */
fun Context.mooseComponent(): MooseComponent =
    (applicationContext as MooseModuleProvider).mooseComponent!!

fun Context.exploreModule(): ExploreModule =
    (applicationContext as MooseModuleProvider).provideExploreModule()
