/*
 * Builds a new tickets subcomponent on each call, handing it the module that ticketsModule()
 * returns for the parent's context().
 */
@file:JvmName("TicketsComponentKt")
package com.fensanix.features.tickets.di

import com.fensanix.puffin.di.PuffinComponent
import com.fensanix.puffin.di.ticketsModule

public fun PuffinComponent.ticketsComponent(): TicketsComponent {
    return getTicketsComponentBuilder()
        .ticketsModule(context().ticketsModule())
        .build()
}
