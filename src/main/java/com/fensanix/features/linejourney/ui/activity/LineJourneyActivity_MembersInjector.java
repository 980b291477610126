/*
 * Fills the four dependency fields of a LineJourneyActivity from Dagger providers. The injector
 * holds one Provider per dependency, and injectMembers calls each provider's get() once and writes
 * the result straight into the matching activity field. The static inject methods set one field
 * from a value the caller already has, without building an injector. The fields are written
 * directly, so the activity must declare them with at least package visibility, not private.
 */
package com.fensanix.features.linejourney.ui.activity;

import com.fensanix.api.helper.ShapeHelper;
import com.fensanix.api.helper.StopsHelper;
import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.features.linejourney.api.helper.JourneyHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LineJourneyActivity_MembersInjector implements MembersInjector<LineJourneyActivity> {
  private final Provider<JourneyHelper> journeyHelperProvider;

  private final Provider<ShapeHelper> shapeHelperProvider;

  private final Provider<StopsHelper> stopHelperProvider;

  private final Provider<PromptsPreferences> promptsPreferencesProvider;

  public LineJourneyActivity_MembersInjector(
      Provider<JourneyHelper> journeyHelperProvider,
      Provider<ShapeHelper> shapeHelperProvider,
      Provider<StopsHelper> stopHelperProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider) {
    this.journeyHelperProvider = journeyHelperProvider;
    this.shapeHelperProvider = shapeHelperProvider;
    this.stopHelperProvider = stopHelperProvider;
    this.promptsPreferencesProvider = promptsPreferencesProvider;
  }

  /**
   * Does the same as the constructor; the four providers must be passed in the same order as the
   * parameters, since each one feeds a different field.
   */
  public static MembersInjector<LineJourneyActivity> create(
      Provider<JourneyHelper> journeyHelperProvider,
      Provider<ShapeHelper> shapeHelperProvider,
      Provider<StopsHelper> stopHelperProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider) {
    return new LineJourneyActivity_MembersInjector(
        journeyHelperProvider, shapeHelperProvider, stopHelperProvider, promptsPreferencesProvider);
  }

  /**
   * Each call asks every provider again, so injecting twice may give new objects or the same ones,
   * depending on how each provider is scoped, not on this class.
   */
  @Override
  public void injectMembers(LineJourneyActivity instance) {
    // Order of assignment follows the field order; no assignment depends on another, so reordering
    // changes nothing visible here.
    instance.journeyHelper = journeyHelperProvider.get();
    instance.shapeHelper = shapeHelperProvider.get();
    instance.stopHelper = stopHelperProvider.get();
    instance.promptsPreferences = promptsPreferencesProvider.get();
  }

  /**
   * Sets only the journey helper and leaves the other fields as they are; the three setters below
   * work the same way for their own field.
   */
  public static void injectJourneyHelper(LineJourneyActivity instance, JourneyHelper journeyHelper) {
    instance.journeyHelper = journeyHelper;
  }

  public static void injectShapeHelper(LineJourneyActivity instance, ShapeHelper shapeHelper) {
    instance.shapeHelper = shapeHelper;
  }

  public static void injectStopHelper(LineJourneyActivity instance, StopsHelper stopHelper) {
    instance.stopHelper = stopHelper;
  }

  public static void injectPromptsPreferences(LineJourneyActivity instance, PromptsPreferences promptsPreferences) {
    instance.promptsPreferences = promptsPreferences;
  }
}
