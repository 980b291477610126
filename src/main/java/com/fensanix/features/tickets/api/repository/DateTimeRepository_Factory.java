/*
 * A factory for DateTimeRepository, which has no dependencies. create always returns the one
 * factory held by the lazily loaded InstanceHolder, while each get() builds a new repository.
 */
package com.fensanix.features.tickets.api.repository;


import dagger.internal.Factory;

public final class DateTimeRepository_Factory implements Factory<DateTimeRepository> {
  @Override
  public DateTimeRepository get() {
    return newInstance();
  }

  public static DateTimeRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DateTimeRepository newInstance() {
    return new DateTimeRepository();
  }

  private static final class InstanceHolder {
    private static final DateTimeRepository_Factory INSTANCE = new DateTimeRepository_Factory();
  }
}
