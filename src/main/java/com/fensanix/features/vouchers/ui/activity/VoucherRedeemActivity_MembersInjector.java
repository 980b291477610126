package com.fensanix.features.vouchers.ui.activity;

import com.fensanix.api.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoucherRedeemActivity_MembersInjector implements MembersInjector<VoucherRedeemActivity> {
  private final Provider<UserRepository> userRepositoryProvider;

  public VoucherRedeemActivity_MembersInjector(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<VoucherRedeemActivity> create(Provider<UserRepository> userRepositoryProvider) {
    return new VoucherRedeemActivity_MembersInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(VoucherRedeemActivity instance) {
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectUserRepository(VoucherRedeemActivity instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
