/*
 * Dagger singleton graph that is built from a Builder, which must be given both a Context and a
 * PuffinModule before build(). It exposes each feature's UI module, the user repository and the
 * feature subcomponents. Android-created classes receive their fields through the inject
 * overloads.
 */
package com.fensanix.puffin.di

import android.content.Context

import com.fensanix.api.repository.UserRepository
import com.fensanix.features.cards.di.CardsComponent
import com.fensanix.features.cards.di.CardsUiModule
import com.fensanix.features.checkout.di.CheckoutComponent
import com.fensanix.features.checkout.di.CheckoutUiModule
import com.fensanix.features.coverage.di.CoverageComponent
import com.fensanix.features.coverage.di.CoverageUiModule
import com.fensanix.features.permits.di.PermitsComponent
import com.fensanix.features.permits.di.PermitsUiModule
import com.fensanix.features.tickets.di.TicketsComponent
import com.fensanix.features.tickets.di.TicketsUiModule
import com.fensanix.features.verification.di.VerificationComponent
import com.fensanix.features.verification.di.VerificationUiModule
import com.fensanix.features.vouchers.di.VouchersComponent
import com.fensanix.features.vouchers.di.VouchersUiModule
import com.fensanix.puffin.ui.notifications.tickets.JobHeartbeat
import com.fensanix.puffin.ui.notifications.tickets.TicketNotificationSettingsActivity
import com.fensanix.puffin.ui.widget.tickets.TicketWidgetConfigureActivity
import com.fensanix.puffin.ui.widget.tickets.TicketWidgetProvider

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Component(modules = [PuffinModule::class])
@Singleton
interface PuffinComponent {

    fun context(): Context

    fun cardsUiModule(): CardsUiModule

    fun checkoutUiModule(): CheckoutUiModule

    fun coverageUiModule(): CoverageUiModule

    fun permitsUiModule(): PermitsUiModule

    fun ticketsUiModule(): TicketsUiModule

    fun verificationUiModule(): VerificationUiModule

    fun vouchersUiModule(): VouchersUiModule

    fun userRepository(): UserRepository

    fun cardsComponent(): CardsComponent

    fun checkoutComponent(): CheckoutComponent

    fun coverageComponent(): CoverageComponent

    fun permitsComponent(): PermitsComponent

    /**
     * Tickets is the only feature that hands back a subcomponent builder rather than the
     * subcomponent itself, so callers configure it and call its build method.
     */
    fun getTicketsComponentBuilder(): TicketsComponent.Builder

    fun verificationComponent(): VerificationComponent

    fun vouchersComponent(): VouchersComponent

    fun puffinModule(): PuffinModule

    /**
     * Activities, widget providers and jobs are created by the system, not by Dagger, so each one
     * calls its matching overload to have its fields filled.
     */
    fun inject(activity: TicketWidgetConfigureActivity)

    fun inject(activity: TicketNotificationSettingsActivity)

    fun inject(widget: TicketWidgetProvider)

    fun inject(job: JobHeartbeat)

    /**
     * Dagger's generated build() fails if either bound instance was never set.
     */
    @Component.Builder
    interface Builder {

        fun build(): PuffinComponent

        // Binds the given object as the PuffinModule type, which is what puffinModule() returns.
        fun puffinModule(@BindsInstance puffinModule: PuffinModule): Builder

        fun context(@BindsInstance context: Context): Builder
    }
}
