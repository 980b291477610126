package com.fensanix.moose.ui.markers;

import dagger.internal.Factory;

/**
 * BikeMarkerRenderer has a no-argument constructor, so one factory instance serves every caller; each get()
 * still builds a new BikeMarkerRenderer.
 */
public final class BikeMarkerRenderer_Factory implements Factory<BikeMarkerRenderer> {
  @Override
  public BikeMarkerRenderer get() {
    return newInstance();
  }

  public static BikeMarkerRenderer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BikeMarkerRenderer newInstance() {
    return new BikeMarkerRenderer();
  }

  private static final class InstanceHolder {
    private static final BikeMarkerRenderer_Factory INSTANCE = new BikeMarkerRenderer_Factory();
  }
}
