/*
 * Gives a VehicleModalWindowFragment its VehiclesHelper. The provider is stored at construction;
 * injectMembers asks it for a helper each time and hands it to injectVehiclesHelper, which writes
 * the field directly and can be called alone.
 */
package com.fensanix.features.explore.ui.info;

import com.fensanix.api.helper.VehiclesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for VehicleModalWindowFragment.
 */
public final class VehicleModalWindowFragment_MembersInjector implements MembersInjector<VehicleModalWindowFragment> {
  private final Provider<VehiclesHelper> vehiclesHelperProvider;

  public VehicleModalWindowFragment_MembersInjector(
      Provider<VehiclesHelper> vehiclesHelperProvider) {
    this.vehiclesHelperProvider = vehiclesHelperProvider;
  }

  public static MembersInjector<VehicleModalWindowFragment> create(
      Provider<VehiclesHelper> vehiclesHelperProvider) {
    return new VehicleModalWindowFragment_MembersInjector(vehiclesHelperProvider);
  }

  @Override
  public void injectMembers(VehicleModalWindowFragment instance) {
    // Until this runs, the fragment's vehiclesHelper field has not been set by this class.
    injectVehiclesHelper(instance, vehiclesHelperProvider.get());
  }

  public static void injectVehiclesHelper(VehicleModalWindowFragment instance, VehiclesHelper vehiclesHelper) {
    instance.vehiclesHelper = vehiclesHelper;
  }
}
