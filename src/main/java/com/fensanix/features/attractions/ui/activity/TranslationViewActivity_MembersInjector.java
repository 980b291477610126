/*
 * Dagger members injector for the one injected field of TranslationViewActivity. Each
 * injectMembers call takes an AttractionsHelper from the provider and passes it to
 * injectAttractionsHelper. That method writes the field directly, so the field must be reachable
 * from this package.
 */
package com.fensanix.features.attractions.ui.activity;

import com.fensanix.features.attractions.api.helper.AttractionsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets TranslationViewActivity.attractionsHelper. It must run before the activity reads that field.
 */
public final class TranslationViewActivity_MembersInjector implements MembersInjector<TranslationViewActivity> {
  private final Provider<AttractionsHelper> attractionsHelperProvider;

  public TranslationViewActivity_MembersInjector(Provider<AttractionsHelper> attractionsHelperProvider) {
    this.attractionsHelperProvider = attractionsHelperProvider;
  }

  public static MembersInjector<TranslationViewActivity> create(
      Provider<AttractionsHelper> attractionsHelperProvider) {
    return new TranslationViewActivity_MembersInjector(attractionsHelperProvider);
  }

  @Override
  public void injectMembers(TranslationViewActivity instance) {
    injectAttractionsHelper(instance, attractionsHelperProvider.get());
  }

  public static void injectAttractionsHelper(TranslationViewActivity instance,
      AttractionsHelper attractionsHelper) {
    // Overwrites any earlier helper, so a second injection replaces the first.
    instance.attractionsHelper = attractionsHelper;
  }
}
