/*
 * Fills the adapter field of a CoveragesListFragment: injectMembers takes one adapter from the
 * provider per call and hands it to injectAdapter, which only assigns the field.
 */
package com.fensanix.features.tickets.ui.fragment;

import com.fensanix.features.tickets.ui.adapter.CoverageListAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoveragesListFragment_MembersInjector implements MembersInjector<CoveragesListFragment> {
  private final Provider<CoverageListAdapter> adapterProvider;

  public CoveragesListFragment_MembersInjector(Provider<CoverageListAdapter> adapterProvider) {
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<CoveragesListFragment> create(Provider<CoverageListAdapter> adapterProvider) {
    return new CoveragesListFragment_MembersInjector(adapterProvider);
  }

  @Override
  public void injectMembers(CoveragesListFragment instance) {
    // Calls get() once per injection, so fragments share an adapter only if the provider is
    // scoped.
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectAdapter(CoveragesListFragment instance, CoverageListAdapter adapter) {
    instance.adapter = adapter;
  }
}
