/*
 * Fills LinesFragment's linesHelper and ottoBus fields. injectMembers takes one LineHelper and one
 * Bus from the stored providers and assigns them in that order. The static methods set a single
 * field from a ready value. Both fields are written directly, so they must stay visible to this
 * class.
 */
package com.fensanix.features.search.ui.fragment;

import com.fensanix.features.lines.api.helper.LineHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for the search feature's LinesFragment.
 */
public final class LinesFragment_MembersInjector implements MembersInjector<LinesFragment> {
  private final Provider<LineHelper> linesHelperProvider;

  private final Provider<Bus> ottoBusProvider;

  public LinesFragment_MembersInjector(
      Provider<LineHelper> linesHelperProvider,
      Provider<Bus> ottoBusProvider) {
    this.linesHelperProvider = linesHelperProvider;
    this.ottoBusProvider = ottoBusProvider;
  }

  public static MembersInjector<LinesFragment> create(
      Provider<LineHelper> linesHelperProvider,
      Provider<Bus> ottoBusProvider) {
    return new LinesFragment_MembersInjector(linesHelperProvider, ottoBusProvider);
  }

  @Override
  public void injectMembers(LinesFragment instance) {
    // Each injection calls get() once per provider before the fragment can use either field.
    injectLinesHelper(instance, linesHelperProvider.get());
    injectOttoBus(instance, ottoBusProvider.get());
  }

  public static void injectLinesHelper(LinesFragment instance, LineHelper linesHelper) {
    instance.linesHelper = linesHelper;
  }

  public static void injectOttoBus(LinesFragment instance, Bus ottoBus) {
    instance.ottoBus = ottoBus;
  }
}
