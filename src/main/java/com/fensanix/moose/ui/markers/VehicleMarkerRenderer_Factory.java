package com.fensanix.moose.ui.markers;

import dagger.internal.Factory;

/**
 * VehicleMarkerRenderer has a no-argument constructor, so one factory instance serves every caller; each get()
 * still builds a new VehicleMarkerRenderer.
 */
public final class VehicleMarkerRenderer_Factory implements Factory<VehicleMarkerRenderer> {
  @Override
  public VehicleMarkerRenderer get() {
    return newInstance();
  }

  public static VehicleMarkerRenderer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VehicleMarkerRenderer newInstance() {
    return new VehicleMarkerRenderer();
  }

  private static final class InstanceHolder {
    private static final VehicleMarkerRenderer_Factory INSTANCE = new VehicleMarkerRenderer_Factory();
  }
}
