/*
 * A factory for CoverageListAdapter, which takes no dependencies. create always returns the single
 * factory from InstanceHolder, and every get() builds a new adapter.
 */
package com.fensanix.features.tickets.ui.adapter;


import dagger.internal.Factory;

public final class CoverageListAdapter_Factory implements Factory<CoverageListAdapter> {
  @Override
  public CoverageListAdapter get() {
    return newInstance();
  }

  public static CoverageListAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoverageListAdapter newInstance() {
    return new CoverageListAdapter();
  }

  private static final class InstanceHolder {
    private static final CoverageListAdapter_Factory INSTANCE = new CoverageListAdapter_Factory();
  }
}
