/*
 * Sets the voucherHelper field of a VoucherListFragment that already exists. injectMembers takes a
 * value from the provider and passes it to the static injectVoucherHelper, which only assigns the
 * field.
 */
package com.fensanix.features.vouchers.ui.fragment;

import com.fensanix.features.vouchers.api.helpers.VoucherHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoucherListFragment_MembersInjector implements MembersInjector<VoucherListFragment> {
  private final Provider<VoucherHelper> voucherHelperProvider;

  public VoucherListFragment_MembersInjector(Provider<VoucherHelper> voucherHelperProvider) {
    this.voucherHelperProvider = voucherHelperProvider;
  }

  public static MembersInjector<VoucherListFragment> create(Provider<VoucherHelper> voucherHelperProvider) {
    return new VoucherListFragment_MembersInjector(voucherHelperProvider);
  }

  @Override
  public void injectMembers(VoucherListFragment instance) {
    // The provider is asked on every call, so whether two fragments share one helper depends on
    // how the provider is scoped.
    injectVoucherHelper(instance, voucherHelperProvider.get());
  }

  public static void injectVoucherHelper(VoucherListFragment instance, VoucherHelper voucherHelper) {
    instance.voucherHelper = voucherHelper;
  }
}
