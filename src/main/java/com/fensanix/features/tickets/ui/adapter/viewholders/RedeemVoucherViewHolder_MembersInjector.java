/*
 * Fills RedeemVoucherViewHolder's userRepository, voucherHelper and ticketsDatabase fields from
 * three providers. The constructor and create only keep the providers. injectMembers takes one
 * value from each provider and assigns them in the order user repository, voucher helper, tickets
 * database. The static inject methods set a single field from a ready value, and because the
 * fields are assigned directly they must stay visible to this class.
 */
package com.fensanix.features.tickets.ui.adapter.viewholders;

import com.fensanix.api.repository.UserRepository;
import com.fensanix.features.vouchers.api.helpers.VoucherHelper;
import com.fensanix.puffin.util.TicketsDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RedeemVoucherViewHolder_MembersInjector implements MembersInjector<RedeemVoucherViewHolder> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<VoucherHelper> voucherHelperProvider;

  private final Provider<TicketsDatabase> ticketsDatabaseProvider;

  public RedeemVoucherViewHolder_MembersInjector(Provider<UserRepository> userRepositoryProvider, Provider<VoucherHelper> voucherHelperProvider, Provider<TicketsDatabase> ticketsDatabaseProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.voucherHelperProvider = voucherHelperProvider;
    this.ticketsDatabaseProvider = ticketsDatabaseProvider;
  }

  public static MembersInjector<RedeemVoucherViewHolder> create(Provider<UserRepository> userRepositoryProvider, Provider<VoucherHelper> voucherHelperProvider, Provider<TicketsDatabase> ticketsDatabaseProvider) {
    return new RedeemVoucherViewHolder_MembersInjector(userRepositoryProvider, voucherHelperProvider, ticketsDatabaseProvider);
  }

  @Override
  public void injectMembers(RedeemVoucherViewHolder instance) {
    // The view holder gets these fields only after it is built, so its code can use them only once
    // injectMembers has run.
    injectUserRepository(instance, userRepositoryProvider.get());
    injectVoucherHelper(instance, voucherHelperProvider.get());
    injectTicketsDatabase(instance, ticketsDatabaseProvider.get());
  }

  public static void injectUserRepository(RedeemVoucherViewHolder instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectVoucherHelper(RedeemVoucherViewHolder instance, VoucherHelper voucherHelper) {
    instance.voucherHelper = voucherHelper;
  }

  public static void injectTicketsDatabase(RedeemVoucherViewHolder instance, TicketsDatabase ticketsDatabase) {
    instance.ticketsDatabase = ticketsDatabase;
  }
}
