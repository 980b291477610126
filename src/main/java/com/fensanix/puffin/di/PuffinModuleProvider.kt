package com.fensanix.puffin.di

import android.content.Context

import com.fensanix.features.tickets.di.TicketsModule

/**
 * The application must implement PuffinModuleProvider, or the cast throws. A null component throws
 * here.
 */
fun Context.puffinComponent(): PuffinComponent = (applicationContext as PuffinModuleProvider).getPuffinComponent()!!

fun Context.ticketsModule(): TicketsModule = (applicationContext as PuffinModuleProvider).provideTicketsModule()
