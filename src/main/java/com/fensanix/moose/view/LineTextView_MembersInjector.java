/*
 * Fills a LineTextView's disruptionsRepository field from a provider: create wraps the provider,
 * and each injectMembers call takes a repository from it and hands it to the static setter, which
 * writes the field directly.
 */
package com.fensanix.moose.view;

import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the disruptions repository on a LineTextView, which the view builds itself and then asks
 * the component to fill.
 */
public final class LineTextView_MembersInjector implements MembersInjector<LineTextView> {
  private final Provider<DisruptionsRepository> disruptionsRepositoryProvider;

  public LineTextView_MembersInjector(
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    this.disruptionsRepositoryProvider = disruptionsRepositoryProvider;
  }

  public static MembersInjector<LineTextView> create(
      Provider<DisruptionsRepository> disruptionsRepositoryProvider) {
    return new LineTextView_MembersInjector(disruptionsRepositoryProvider);
  }

  @Override
  public void injectMembers(LineTextView instance) {
    // The provider is asked again on every call, so each view gets whatever it returns at that
    // moment; injectDisruptionsRepository can also be called alone with a repository already in
    // hand.
    injectDisruptionsRepository(instance, disruptionsRepositoryProvider.get());
  }

  public static void injectDisruptionsRepository(LineTextView instance, DisruptionsRepository disruptionsRepository) {
    instance.disruptionsRepository = disruptionsRepository;
  }
}
