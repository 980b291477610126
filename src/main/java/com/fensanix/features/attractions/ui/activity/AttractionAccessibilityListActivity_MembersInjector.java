/*
 * Dagger members injector for the one injected field of AttractionAccessibilityListActivity. Each
 * injectMembers call asks the provider for an AttractionsHelper and passes it to
 * injectAttractionsHelper. That method writes the field directly, so the field must be reachable
 * from this package.
 */
package com.fensanix.features.attractions.ui.activity;

import com.fensanix.features.attractions.api.helper.AttractionsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets AttractionAccessibilityListActivity.attractionsHelper. It must run before the activity reads that field.
 */
public final class AttractionAccessibilityListActivity_MembersInjector implements MembersInjector<AttractionAccessibilityListActivity> {
  private final Provider<AttractionsHelper> attractionsHelperProvider;

  public AttractionAccessibilityListActivity_MembersInjector(Provider<AttractionsHelper> attractionsHelperProvider) {
    this.attractionsHelperProvider = attractionsHelperProvider;
  }

  public static MembersInjector<AttractionAccessibilityListActivity> create(
      Provider<AttractionsHelper> attractionsHelperProvider) {
    return new AttractionAccessibilityListActivity_MembersInjector(attractionsHelperProvider);
  }

  @Override
  public void injectMembers(AttractionAccessibilityListActivity instance) {
    injectAttractionsHelper(instance, attractionsHelperProvider.get());
  }

  public static void injectAttractionsHelper(AttractionAccessibilityListActivity instance,
      AttractionsHelper attractionsHelper) {
    // Overwrites any earlier helper, so a second injection replaces the first.
    instance.attractionsHelper = attractionsHelper;
  }
}
