/*
 * Dagger module that supplies the feature UI modules, the two databases and the Retrofit API
 * services. It draws Context, Retrofit and UserRepository from the builder and the included
 * modules. Every binding is @Singleton, so a component creates each object once and shares it.
 * Building an instance also registers a custom JSON adapter.
 */
package com.fensanix.puffin.di

import android.content.Context

import com.fensanix.api.repository.UserRepository
import com.fensanix.features.cards.api.helpers.CardsApiService
import com.fensanix.features.cards.di.CardsUiModule
import com.fensanix.features.checkout.api.helpers.PaymentsApiService
import com.fensanix.features.checkout.di.CheckoutUiModule
import com.fensanix.features.coverage.api.helpers.CoverageApiService
import com.fensanix.features.coverage.di.CoverageUiModule
import com.fensanix.features.permits.api.source.PermitsDatabase
import com.fensanix.features.permits.di.PermitsUiModule
import com.fensanix.features.tickets.api.UserTicketBarcode
import com.fensanix.features.tickets.api.helpers.TicketsApiService
import com.fensanix.features.tickets.api.helpers.TopupsApiService
import com.fensanix.features.tickets.di.TicketsUiModule
import com.fensanix.features.verification.api.helpers.VerificationApiService
import com.fensanix.features.verification.di.VerificationUiModule
import com.fensanix.features.vouchers.api.helpers.VoucherApiService
import com.fensanix.features.vouchers.di.VouchersUiModule
import com.fensanix.framework.di.ApiModule
import com.fensanix.framework.di.FrameworkModule
import com.fensanix.framework.util.serialiser.JsonConverter
import com.fensanix.puffin.util.TicketsDatabase
import com.fensanix.puffin.util.serialisers.UserTicketBarcodeJsonAdapter
import com.fensanix.user.di.UserModule

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import retrofit2.Retrofit

@Module(includes = [ApiModule::class, FrameworkModule::class, UserModule::class])
class PuffinModule {

    /**
     * Writes into the shared JsonConverter.typeAdapters map, so barcode JSON converts with this
     * adapter only after a PuffinModule has been built. A later instance overwrites the same
     * entry.
     */
    init {
        JsonConverter.typeAdapters[UserTicketBarcode::class.java] = UserTicketBarcodeJsonAdapter()
    }

    /**
     * All UI modules receive the Context that was bound through the component builder.
     */
    @Provides
    @Singleton
    fun providesCardsUiModule(context: Context): CardsUiModule = CardsUiModule(context)

    @Provides
    @Singleton
    fun providesCheckoutUiModule(context: Context): CheckoutUiModule = CheckoutUiModule(context)

    @Provides
    @Singleton
    fun providesCoverageUiModule(context: Context): CoverageUiModule = CoverageUiModule(context)

    @Provides
    @Singleton
    fun providesPermitsUiModule(context: Context): PermitsUiModule = PermitsUiModule(context)

    @Provides
    @Singleton
    fun providesTicketsUiModule(context: Context): TicketsUiModule = TicketsUiModule(context)

    @Provides
    @Singleton
    fun providesVerificationUiModule(context: Context): VerificationUiModule = VerificationUiModule(context)

    /**
     * Vouchers is the only UI module that also takes the user repository, which is resolved from
     * the graph.
     */
    @Provides
    @Singleton
    fun providesVouchersUiModule(context: Context, userRepository: UserRepository): VouchersUiModule = VouchersUiModule(context, userRepository)

    @Provides
    @Singleton
    fun providesTicketsDatabase(context: Context): TicketsDatabase = TicketsDatabase.getInstance(context)

    @Provides
    @Singleton
    fun providesPermitsDatabase(context: Context): PermitsDatabase = PermitsDatabase.getInstance(context)

    /**
     * retrofit.create makes a proxy that turns each annotated interface method into an HTTP call.
     * The same pattern repeats for each service below, all sharing one Retrofit configuration.
     */
    @Provides
    @Singleton
    fun providesPaymentsApiService(retrofit: Retrofit): PaymentsApiService = retrofit.create(PaymentsApiService::class.java)

    @Provides
    @Singleton
    fun providesCoverageApiService(retrofit: Retrofit): CoverageApiService = retrofit.create(CoverageApiService::class.java)

    @Provides
    @Singleton
    fun providesTopupsApiService(retrofit: Retrofit): TopupsApiService = retrofit.create(TopupsApiService::class.java)

    @Provides
    @Singleton
    fun providesVerificationApiService(retrofit: Retrofit): VerificationApiService = retrofit.create(VerificationApiService::class.java)

    @Provides
    @Singleton
    fun providesVoucherApiService(retrofit: Retrofit): VoucherApiService = retrofit.create(VoucherApiService::class.java)

    @Provides
    @Singleton
    fun providesTicketsApiService(retrofit: Retrofit): TicketsApiService = retrofit.create(TicketsApiService::class.java)

    @Provides
    @Singleton
    fun providesCardsApiService(retrofit: Retrofit): CardsApiService = retrofit.create(CardsApiService::class.java)

}
