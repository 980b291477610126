/*
 * Sets WrongDateTimeActivity's dateTimeRepository field. injectMembers takes one
 * DateTimeRepository from the stored provider each time it runs and writes it directly into the
 * activity, and the static injectDateTimeRepository sets a given repository. create and the
 * constructor only store the provider.
 */
package com.fensanix.features.tickets.ui.activity;

import com.fensanix.features.tickets.api.repository.DateTimeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WrongDateTimeActivity_MembersInjector implements MembersInjector<WrongDateTimeActivity> {
  private final Provider<DateTimeRepository> dateTimeRepositoryProvider;

  public WrongDateTimeActivity_MembersInjector(Provider<DateTimeRepository> dateTimeRepositoryProvider) {
    this.dateTimeRepositoryProvider = dateTimeRepositoryProvider;
  }

  public static MembersInjector<WrongDateTimeActivity> create(Provider<DateTimeRepository> dateTimeRepositoryProvider) {
    return new WrongDateTimeActivity_MembersInjector(dateTimeRepositoryProvider);
  }

  @Override
  public void injectMembers(WrongDateTimeActivity instance) {
    injectDateTimeRepository(instance, dateTimeRepositoryProvider.get());
  }

  public static void injectDateTimeRepository(WrongDateTimeActivity instance, DateTimeRepository dateTimeRepository) {
    instance.dateTimeRepository = dateTimeRepository;
  }
}
