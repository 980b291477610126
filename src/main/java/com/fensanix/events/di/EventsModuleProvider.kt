package com.fensanix.events.di

import android.content.Context

/**
 * Implemented by the Application: it builds the EventsComponent and supplies the module that an
 * app may replace.
 */
interface EventsModuleProvider {

    val eventsComponent: EventsComponent?

    fun initEventsComponent()

    fun initEventsModule(): EventsModule
}

/**
 * Utility function to provide access to the application [EventsComponent].
 */
fun Context.eventsComponent(): EventsComponent {
    // Throws if the application is not an EventsModuleProvider or returns no component.
    return (applicationContext as EventsModuleProvider).eventsComponent!!
}
