/*
 * Supplies @Named tickets bindings: a new TopupViewHolderProvider on each request, and null for
 * both the top-up and favourites heading strings.
 */
package com.fensanix.features.tickets.di

import android.content.Context
import com.fensanix.features.tickets.di.provider.TopupViewHolderProvider
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
public class TicketsModule {

    @Provides
    @Named("topup_viewholder_provider")
    public fun providesTopupViewHolder(context: Context): TopupViewHolderProvider {
        return TopupViewHolderProvider()
    }

    /**
     * The return type is String?, so null is a valid binding here, and injection sites for these
     * names must accept a nullable String.
     */
    @Provides
    @Named("topup_heading")
    public fun providesTopupHeaderString(context: Context): String? {
        return null
    }

    @Provides
    @Named("favourites_heading")
    public fun providesFavouritesHeaderString(context: Context): String? {
        return null
    }
}
