package com.fensanix.features.verification.ui.activity;

import com.fensanix.api.helper.ShapeHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerificationLocationsActivity_MembersInjector implements MembersInjector<VerificationLocationsActivity> {
  private final Provider<ShapeHelper> shapesHelperProvider;

  public VerificationLocationsActivity_MembersInjector(Provider<ShapeHelper> shapesHelperProvider) {
    this.shapesHelperProvider = shapesHelperProvider;
  }

  public static MembersInjector<VerificationLocationsActivity> create(Provider<ShapeHelper> shapesHelperProvider) {
    return new VerificationLocationsActivity_MembersInjector(shapesHelperProvider);
  }

  @Override
  public void injectMembers(VerificationLocationsActivity instance) {
    injectShapesHelper(instance, shapesHelperProvider.get());
  }

  public static void injectShapesHelper(VerificationLocationsActivity instance, ShapeHelper shapesHelper) {
    instance.shapesHelper = shapesHelper;
  }
}
