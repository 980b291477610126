package com.fensanix.moose.ui.markers;

import dagger.internal.Factory;

/**
 * BikeStationMarkerRenderer has a no-argument constructor, so one factory instance serves every caller; each get()
 * still builds a new BikeStationMarkerRenderer.
 */
public final class BikeStationMarkerRenderer_Factory implements Factory<BikeStationMarkerRenderer> {
  @Override
  public BikeStationMarkerRenderer get() {
    return newInstance();
  }

  public static BikeStationMarkerRenderer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BikeStationMarkerRenderer newInstance() {
    return new BikeStationMarkerRenderer();
  }

  private static final class InstanceHolder {
    private static final BikeStationMarkerRenderer_Factory INSTANCE = new BikeStationMarkerRenderer_Factory();
  }
}
