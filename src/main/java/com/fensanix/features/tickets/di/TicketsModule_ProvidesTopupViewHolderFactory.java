/*
 * Supplies a TopupViewHolderProvider to Dagger by calling providesTopupViewHolder on the stored
 * TicketsModule. The call gets a Context fetched from the provider on each get, and a non-null
 * check is placed on the result.
 */
package com.fensanix.features.tickets.di;

import android.content.Context;

import com.fensanix.features.tickets.di.provider.TopupViewHolderProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TicketsModule_ProvidesTopupViewHolderFactory implements Factory<TopupViewHolderProvider> {
  private final TicketsModule module;

  private final Provider<Context> contextProvider;

  public TicketsModule_ProvidesTopupViewHolderFactory(TicketsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TopupViewHolderProvider get() {
    return providesTopupViewHolder(module, contextProvider.get());
  }

  public static TicketsModule_ProvidesTopupViewHolderFactory create(TicketsModule module,
      Provider<Context> contextProvider) {
    return new TicketsModule_ProvidesTopupViewHolderFactory(module, contextProvider);
  }

  public static TopupViewHolderProvider providesTopupViewHolder(TicketsModule instance,
      Context context) {
    // Dagger's Preconditions.checkNotNull throws NullPointerException with this message if the
    // module returns null. A null result therefore fails here, while injecting, rather than later
    // where the view holder provider is used.
    return Preconditions.checkNotNull(instance.providesTopupViewHolder(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
