/*
 * Supplies a LinesDataSource to the dependency graph: get() takes a Retrofit from its provider and
 * passes it to the module's providesLinesDataSource. The static helper does the same for a caller
 * that already holds both values. The factory keeps no result, so whether instances are shared
 * depends on how the graph wraps it.
 */
package com.fensanix.moose.di;

import com.fensanix.features.lines.api.source.LinesDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds LinesDataSource from Retrofit through MooseModule. Each get() resolves Retrofit again and
 * calls the module method.
 */
public final class MooseModule_ProvidesLinesDataSourceFactory implements Factory<LinesDataSource> {
  private final MooseModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MooseModule_ProvidesLinesDataSourceFactory(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LinesDataSource get() {
    return providesLinesDataSource(module, retrofitProvider.get());
  }

  public static MooseModule_ProvidesLinesDataSourceFactory create(MooseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MooseModule_ProvidesLinesDataSourceFactory(module, retrofitProvider);
  }

  public static LinesDataSource providesLinesDataSource(MooseModule instance, Retrofit retrofit) {
    // A null from the module method fails here with a NullPointerException carrying this message,
    // because the provision is not marked nullable.
    return Preconditions.checkNotNull(instance.providesLinesDataSource(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
