/*
 * Writes a ShapeHelper into a CoverageMapActivity: injectMembers takes one value from the stored
 * provider per call and passes it to the static setter, which assigns the field directly.
 */
package com.fensanix.features.coverage.ui.activity;

import com.fensanix.api.helper.ShapeHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoverageMapActivity_MembersInjector implements MembersInjector<CoverageMapActivity> {
  private final Provider<ShapeHelper> shapeHelperProvider;

  public CoverageMapActivity_MembersInjector(Provider<ShapeHelper> shapeHelperProvider) {
    this.shapeHelperProvider = shapeHelperProvider;
  }

  public static MembersInjector<CoverageMapActivity> create(Provider<ShapeHelper> shapeHelperProvider) {
    return new CoverageMapActivity_MembersInjector(shapeHelperProvider);
  }

  @Override
  public void injectMembers(CoverageMapActivity instance) {
    // The provider is asked again on every injection.
    injectShapeHelper(instance, shapeHelperProvider.get());
  }

  public static void injectShapeHelper(CoverageMapActivity instance, ShapeHelper shapeHelper) {
    instance.shapeHelper = shapeHelper;
  }
}
