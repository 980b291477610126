/*
 * Assembles a DisruptionsRepository from two DisruptionsDataSource providers, local and remote, by
 * resolving both on each get() and passing them to MooseModule.providesDisruptionsRepository,
 * which may not return null.
 */
package com.fensanix.moose.di;

import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.disruptions.api.source.DisruptionsDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MooseModule_ProvidesDisruptionsRepositoryFactory implements Factory<DisruptionsRepository> {
  private final MooseModule module;

  /**
   * Both providers share one type, so only argument position tells them apart: the local source
   * must come first in the constructor and in create.
   */
  private final Provider<DisruptionsDataSource> localDataSourceProvider;

  private final Provider<DisruptionsDataSource> remoteDataSourceProvider;

  public MooseModule_ProvidesDisruptionsRepositoryFactory(MooseModule module,
      Provider<DisruptionsDataSource> localDataSourceProvider,
      Provider<DisruptionsDataSource> remoteDataSourceProvider) {
    this.module = module;
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public DisruptionsRepository get() {
    // Local is resolved before remote, and the arguments keep that order for the module call.
    return providesDisruptionsRepository(module, localDataSourceProvider.get(), remoteDataSourceProvider.get());
  }

  /**
   * Swapping the two arguments still compiles but hands the repository its sources in reversed
   * roles.
   */
  public static MooseModule_ProvidesDisruptionsRepositoryFactory create(MooseModule module,
      Provider<DisruptionsDataSource> localDataSourceProvider,
      Provider<DisruptionsDataSource> remoteDataSourceProvider) {
    return new MooseModule_ProvidesDisruptionsRepositoryFactory(module, localDataSourceProvider, remoteDataSourceProvider);
  }

  /**
   * A null repository from the module throws NullPointerException carrying the fixed message.
   */
  public static DisruptionsRepository providesDisruptionsRepository(MooseModule instance,
      DisruptionsDataSource localDataSource, DisruptionsDataSource remoteDataSource) {
    return Preconditions.checkNotNull(instance.providesDisruptionsRepository(localDataSource, remoteDataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
