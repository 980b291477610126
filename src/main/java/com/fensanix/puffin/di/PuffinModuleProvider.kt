package com.fensanix.puffin.di

import android.content.Context

import com.fensanix.features.tickets.di.TicketsModule

/**
 * Implemented by the Application: it builds the PuffinComponent and supplies the modules that an
 * app may replace.
 */
interface PuffinModuleProvider {

    val puffinComponent: PuffinComponent?

    fun initPuffinComponent()

    fun initPuffinModule(): PuffinModule

    fun provideTicketsModule(): TicketsModule
}

/**
 * The application must implement PuffinModuleProvider, or the cast throws. A null component throws
 * here.
 */
fun Context.puffinComponent(): PuffinComponent = (applicationContext as PuffinModuleProvider).puffinComponent!!

fun Context.ticketsModule(): TicketsModule = (applicationContext as PuffinModuleProvider).provideTicketsModule()
