/*
 * Dagger factory that supplies a JourneyShapesProvider built around a ShapeHelper. Each get()
 * resolves the helper from its provider and hands it to the static newInstance, which calls the
 * constructor directly.
 */
package com.fensanix.features.livebuses.api.provider;

import com.fensanix.api.helper.ShapeHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JourneyShapesProvider_Factory implements Factory<JourneyShapesProvider> {
  private final Provider<ShapeHelper> shapesHelperProvider;

  public JourneyShapesProvider_Factory(Provider<ShapeHelper> shapesHelperProvider) {
    this.shapesHelperProvider = shapesHelperProvider;
  }

  @Override
  public JourneyShapesProvider get() {
    // A new JourneyShapesProvider is built on every call, so whether one instance is shared
    // depends on the scoping applied by the component.
    return newInstance(shapesHelperProvider.get());
  }

  public static JourneyShapesProvider_Factory create(
      Provider<ShapeHelper> shapesHelperProvider) {
    return new JourneyShapesProvider_Factory(shapesHelperProvider);
  }

  public static JourneyShapesProvider newInstance(ShapeHelper shapesHelper) {
    return new JourneyShapesProvider(shapesHelper);
  }
}
