/*
 * Builds a DisruptionsRepository from two data sources of the same type and a coroutine
 * dispatcher, taking each from its provider on every get, so each get returns a new repository.
 * create wraps the constructor, and newInstance builds the repository directly from plain values.
 */
package com.fensanix.features.disruptions.api.repository;

import com.fensanix.features.disruptions.api.source.DisruptionsDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DisruptionsRepository_Factory implements Factory<DisruptionsRepository> {
  /**
   * Both sources share the DisruptionsDataSource type, so only argument position tells the
   * database source from the API source; swapping them in create or newInstance would still
   * compile.
   */
  private final Provider<DisruptionsDataSource> databaseSourceProvider;

  private final Provider<DisruptionsDataSource> apiSourceProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public DisruptionsRepository_Factory(Provider<DisruptionsDataSource> databaseSourceProvider,
      Provider<DisruptionsDataSource> apiSourceProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.databaseSourceProvider = databaseSourceProvider;
    this.apiSourceProvider = apiSourceProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DisruptionsRepository get() {
    return newInstance(databaseSourceProvider.get(), apiSourceProvider.get(), dispatcherProvider.get());
  }

  public static DisruptionsRepository_Factory create(
      Provider<DisruptionsDataSource> databaseSourceProvider,
      Provider<DisruptionsDataSource> apiSourceProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new DisruptionsRepository_Factory(databaseSourceProvider, apiSourceProvider, dispatcherProvider);
  }

  public static DisruptionsRepository newInstance(DisruptionsDataSource databaseSource,
      DisruptionsDataSource apiSource, CoroutineDispatcher dispatcher) {
    return new DisruptionsRepository(databaseSource, apiSource, dispatcher);
  }
}
