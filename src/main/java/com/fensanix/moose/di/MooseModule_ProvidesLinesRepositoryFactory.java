/*
 * Supplies a LinesRepository: get() asks the data source provider for a LinesDataSource, then
 * hands it to the module's providesLinesRepository. The constructor and create only store the
 * module and provider. Two get() calls can therefore wrap different data sources unless the data
 * source binding is scoped.
 */
package com.fensanix.moose.di;

import com.fensanix.features.lines.api.repository.LinesRepository;
import com.fensanix.features.lines.api.source.LinesDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wraps the lines data source in the repository through MooseModule. Each get() resolves the
 * data source again.
 */
public final class MooseModule_ProvidesLinesRepositoryFactory implements Factory<LinesRepository> {
  private final MooseModule module;

  private final Provider<LinesDataSource> dataSourceProvider;

  public MooseModule_ProvidesLinesRepositoryFactory(MooseModule module,
      Provider<LinesDataSource> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public LinesRepository get() {
    return providesLinesRepository(module, dataSourceProvider.get());
  }

  public static MooseModule_ProvidesLinesRepositoryFactory create(MooseModule module,
      Provider<LinesDataSource> dataSourceProvider) {
    return new MooseModule_ProvidesLinesRepositoryFactory(module, dataSourceProvider);
  }

  public static LinesRepository providesLinesRepository(MooseModule instance, LinesDataSource dataSource) {
    // A null from the module is rejected with a NullPointerException, so callers of get() never
    // receive null.
    return Preconditions.checkNotNull(instance.providesLinesRepository(dataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
