package com.fensanix.events.di

import android.content.Context

/**
 * Utility function to provide access to the application [EventsComponent].
 */
fun Context.eventsComponent(): EventsComponent {
    // Throws if the application is not an EventsModuleProvider or returns no component.
    return (applicationContext as EventsModuleProvider).getEventsComponent()!!
}
