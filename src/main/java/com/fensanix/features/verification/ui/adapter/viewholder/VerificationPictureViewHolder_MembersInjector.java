package com.fensanix.features.verification.ui.adapter.viewholder;

import com.fensanix.api.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerificationPictureViewHolder_MembersInjector implements MembersInjector<VerificationPictureViewHolder> {
  private final Provider<UserRepository> userRepositoryProvider;

  public VerificationPictureViewHolder_MembersInjector(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<VerificationPictureViewHolder> create(Provider<UserRepository> userRepositoryProvider) {
    return new VerificationPictureViewHolder_MembersInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(VerificationPictureViewHolder instance) {
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectUserRepository(VerificationPictureViewHolder instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
