/*
 * Fills a CoverageListActivity's coverageHelper and shapeHelper fields from two stored providers.
 * injectMembers takes one value from each provider and writes it through the matching static
 * setter; those setters can also be called directly with a value already in hand.
 */
package com.fensanix.features.coverage.ui.activity;

import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.features.coverage.api.helpers.CoverageHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoverageListActivity_MembersInjector implements MembersInjector<CoverageListActivity> {
  private final Provider<CoverageHelper> coverageHelperProvider;

  private final Provider<ShapeHelper> shapeHelperProvider;

  public CoverageListActivity_MembersInjector(Provider<CoverageHelper> coverageHelperProvider, Provider<ShapeHelper> shapeHelperProvider) {
    this.coverageHelperProvider = coverageHelperProvider;
    this.shapeHelperProvider = shapeHelperProvider;
  }

  public static MembersInjector<CoverageListActivity> create(Provider<CoverageHelper> coverageHelperProvider, Provider<ShapeHelper> shapeHelperProvider) {
    return new CoverageListActivity_MembersInjector(coverageHelperProvider, shapeHelperProvider);
  }

  @Override
  public void injectMembers(CoverageListActivity instance) {
    // Coverage helper is written first, then shape helper; each provider is asked only when
    // injection runs, never when the injector is built.
    injectCoverageHelper(instance, coverageHelperProvider.get());
    injectShapeHelper(instance, shapeHelperProvider.get());
  }

  public static void injectCoverageHelper(CoverageListActivity instance, CoverageHelper coverageHelper) {
    instance.coverageHelper = coverageHelper;
  }

  public static void injectShapeHelper(CoverageListActivity instance, ShapeHelper shapeHelper) {
    instance.shapeHelper = shapeHelper;
  }
}
