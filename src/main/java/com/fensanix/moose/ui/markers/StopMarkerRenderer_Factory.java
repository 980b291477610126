package com.fensanix.moose.ui.markers;

import dagger.internal.Factory;

/**
 * StopMarkerRenderer has a no-argument constructor, so one factory instance serves every caller; each get()
 * still builds a new StopMarkerRenderer.
 */
public final class StopMarkerRenderer_Factory implements Factory<StopMarkerRenderer> {
  @Override
  public StopMarkerRenderer get() {
    return newInstance();
  }

  public static StopMarkerRenderer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StopMarkerRenderer newInstance() {
    return new StopMarkerRenderer();
  }

  private static final class InstanceHolder {
    private static final StopMarkerRenderer_Factory INSTANCE = new StopMarkerRenderer_Factory();
  }
}
