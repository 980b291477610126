/*
 * Builds MapHelper instances for Dagger. get creates a MapHelper with its no-argument constructor,
 * then sets its mapPreferences field through MapHelper_MembersInjector using the stored provider.
 * newInstance alone returns a helper whose mapPreferences is still null.
 */
package com.fensanix.moose.util;

import com.fensanix.api.preference.MapPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapHelper_Factory implements Factory<MapHelper> {
    private final Provider<MapPreferences> mapPreferencesProvider;

    public MapHelper_Factory(Provider<MapPreferences> mapPreferencesProvider) {
        this.mapPreferencesProvider = mapPreferencesProvider;
    }

    @Override
    public MapHelper get() {
        MapHelper instance = newInstance();
        MapHelper_MembersInjector.injectMapPreferences(instance, mapPreferencesProvider.get());
        return instance;
    }

    public static MapHelper_Factory create(Provider<MapPreferences> mapPreferencesProvider) {
        return new MapHelper_Factory(mapPreferencesProvider);
    }

    public static MapHelper newInstance() {
        return new MapHelper();
    }
}
