/*
 * A Dagger factory for TopupListAdapter. get() reads the topup heading, the favourites heading and
 * the view holder provider from their providers and passes them to the constructor in that order,
 * building a new adapter each time. Both headings are plain Strings, so swapping the two String
 * providers in create or the constructor would still compile but would exchange the headings on
 * screen.
 */
package com.fensanix.features.tickets.ui.adapter;

import com.fensanix.features.tickets.di.provider.TopupViewHolderProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopupListAdapter_Factory implements Factory<TopupListAdapter> {
  /**
   * Told apart from the favourites heading only by position: the first String provider is the
   * topup heading.
   */
  private final Provider<String> topupHeadingProvider;

  private final Provider<String> favouritesHeadingProvider;

  private final Provider<TopupViewHolderProvider> topupViewHolderProviderProvider;

  public TopupListAdapter_Factory(Provider<String> topupHeadingProvider, Provider<String> favouritesHeadingProvider, Provider<TopupViewHolderProvider> topupViewHolderProviderProvider) {
    this.topupHeadingProvider = topupHeadingProvider;
    this.favouritesHeadingProvider = favouritesHeadingProvider;
    this.topupViewHolderProviderProvider = topupViewHolderProviderProvider;
  }

  @Override
  public TopupListAdapter get() {
    return newInstance(topupHeadingProvider.get(), favouritesHeadingProvider.get(), topupViewHolderProviderProvider.get());
  }

  public static TopupListAdapter_Factory create(Provider<String> topupHeadingProvider, Provider<String> favouritesHeadingProvider, Provider<TopupViewHolderProvider> topupViewHolderProviderProvider) {
    return new TopupListAdapter_Factory(topupHeadingProvider, favouritesHeadingProvider, topupViewHolderProviderProvider);
  }

  public static TopupListAdapter newInstance(String topupHeading, String favouritesHeading, TopupViewHolderProvider topupViewHolderProvider) {
    return new TopupListAdapter(topupHeading, favouritesHeading, topupViewHolderProvider);
  }
}
