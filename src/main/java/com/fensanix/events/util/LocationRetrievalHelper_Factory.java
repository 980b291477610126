/*
 * Dagger factory that builds LocationRetrievalHelper through its no-argument constructor. create
 * returns one shared factory held in a lazily initialised nested holder class, while get and
 * newInstance make a new helper on each call.
 */
package com.fensanix.events.util;

import dagger.internal.Factory;

public final class LocationRetrievalHelper_Factory implements Factory<LocationRetrievalHelper> {
  @Override
  public LocationRetrievalHelper get() {
    return newInstance();
  }

  public static LocationRetrievalHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LocationRetrievalHelper newInstance() {
    return new LocationRetrievalHelper();
  }

  private static final class InstanceHolder {
    private static final LocationRetrievalHelper_Factory INSTANCE = new LocationRetrievalHelper_Factory();
  }
}
