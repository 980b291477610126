/*
 * Sets the VoucherHelper and TicketsDatabase fields of a VoucherRedeemFragment under Dagger's
 * MembersInjector contract. Each injectMembers call reads one value from each stored provider and
 * writes it with a static setter that callers may also use directly.
 */
package com.fensanix.features.vouchers.ui.fragment;

import com.fensanix.features.vouchers.api.helpers.VoucherHelper;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoucherRedeemFragment_MembersInjector implements MembersInjector<VoucherRedeemFragment> {
  private final Provider<VoucherHelper> voucherHelperProvider;

  private final Provider<TicketsDatabase> ticketsDatabaseProvider;

  public VoucherRedeemFragment_MembersInjector(Provider<VoucherHelper> voucherHelperProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider) {
    this.voucherHelperProvider = voucherHelperProvider;
    this.ticketsDatabaseProvider = ticketsDatabaseProvider;
  }

  public static MembersInjector<VoucherRedeemFragment> create(
      Provider<VoucherHelper> voucherHelperProvider,
      Provider<TicketsDatabase> ticketsDatabaseProvider) {
    return new VoucherRedeemFragment_MembersInjector(voucherHelperProvider, ticketsDatabaseProvider);
  }

  @Override
  public void injectMembers(VoucherRedeemFragment instance) {
    // Each call queries both providers again, so injecting the same fragment twice replaces both
    // fields with whatever the providers now return.
    injectVoucherHelper(instance, voucherHelperProvider.get());
    injectTicketsDatabase(instance, ticketsDatabaseProvider.get());
  }

  public static void injectVoucherHelper(VoucherRedeemFragment instance,
      VoucherHelper voucherHelper) {
    instance.voucherHelper = voucherHelper;
  }

  public static void injectTicketsDatabase(VoucherRedeemFragment instance,
      TicketsDatabase ticketsDatabase) {
    // There is no null check, so a null database from the provider is stored in the fragment as
    // is.
    instance.ticketsDatabase = ticketsDatabase;
  }
}
