/*
 * Sets four dependencies on an ExploreActivity that already exists: a disruptions repository, a
 * live-vehicles map overlay, prompt preferences and a list of map banners. One Provider per
 * dependency is stored at construction. injectMembers then pulls a value from each provider and
 * hands it to a static setter, which writes the matching activity field directly.
 */
package com.fensanix.features.explore.ui.activity;

import com.fensanix.api.preference.PromptsPreferences;
import com.fensanix.features.disruptions.api.repository.DisruptionsRepository;
import com.fensanix.features.explore.di.ExploreBanners;
import com.fensanix.features.explore.ui.banners.MapBanner;
import com.fensanix.features.explore.ui.overlays.LiveVehiclesMapOverlay;

import dagger.MembersInjector;

import java.util.ArrayList;

import javax.inject.Provider;

public final class ExploreActivity_MembersInjector implements MembersInjector<ExploreActivity> {
  private final Provider<DisruptionsRepository> disruptionsRepositoryProvider;

  private final Provider<LiveVehiclesMapOverlay> liveVehiclesMapOverlayProvider;

  private final Provider<PromptsPreferences> promptsPreferencesProvider;

  private final Provider<ArrayList<MapBanner>> bannersProvider;

  public ExploreActivity_MembersInjector(
      Provider<DisruptionsRepository> disruptionsRepositoryProvider,
      Provider<LiveVehiclesMapOverlay> liveVehiclesMapOverlayProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider,
      Provider<ArrayList<MapBanner>> bannersProvider) {
    this.disruptionsRepositoryProvider = disruptionsRepositoryProvider;
    this.liveVehiclesMapOverlayProvider = liveVehiclesMapOverlayProvider;
    this.promptsPreferencesProvider = promptsPreferencesProvider;
    this.bannersProvider = bannersProvider;
  }

  /**
   * Only wraps the constructor and checks no provider. A null provider fails with a
   * NullPointerException only when injectMembers calls get() on it.
   */
  public static MembersInjector<ExploreActivity> create(
      Provider<DisruptionsRepository> disruptionsRepositoryProvider,
      Provider<LiveVehiclesMapOverlay> liveVehiclesMapOverlayProvider,
      Provider<PromptsPreferences> promptsPreferencesProvider,
      Provider<ArrayList<MapBanner>> bannersProvider) {
    return new ExploreActivity_MembersInjector(disruptionsRepositoryProvider, liveVehiclesMapOverlayProvider, promptsPreferencesProvider, bannersProvider);
  }

  @Override
  public void injectMembers(ExploreActivity instance) {
    // Fields are set in this fixed order. If any get() throws, the fields set earlier stay
    // assigned and the later ones are left untouched.
    injectDisruptionsRepository(instance, disruptionsRepositoryProvider.get());
    injectLiveVehiclesMapOverlay(instance, liveVehiclesMapOverlayProvider.get());
    injectPromptsPreferences(instance, promptsPreferencesProvider.get());
    injectBanners(instance, bannersProvider.get());
  }

  public static void injectDisruptionsRepository(ExploreActivity instance,
      DisruptionsRepository disruptionsRepository) {
    // This is a direct field write, so the field must stay visible to this package; making it
    // private would stop this setter from compiling.
    instance.disruptionsRepository = disruptionsRepository;
  }

  public static void injectLiveVehiclesMapOverlay(ExploreActivity instance,
      LiveVehiclesMapOverlay liveVehiclesMapOverlay) {
    instance.liveVehiclesMapOverlay = liveVehiclesMapOverlay;
  }

  public static void injectPromptsPreferences(ExploreActivity instance,
      PromptsPreferences promptsPreferences) {
    instance.promptsPreferences = promptsPreferences;
  }

  @ExploreBanners
  public static void injectBanners(ExploreActivity instance, ArrayList<MapBanner> banners) {
    instance.banners = banners;
  }
}
