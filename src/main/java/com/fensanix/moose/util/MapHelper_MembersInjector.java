/*
 * Sets the mapPreferences field of an existing MapHelper. injectMembers takes a value from the
 * stored provider, and the static injectMapPreferences assigns it; MapHelper_Factory calls the
 * same method after construction. onMapLoaded reads this field, so it must be set before the map
 * loads.
 */
package com.fensanix.moose.util;

import com.fensanix.api.preference.MapPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapHelper_MembersInjector implements MembersInjector<MapHelper> {
    private final Provider<MapPreferences> mapPreferencesProvider;

    public MapHelper_MembersInjector(Provider<MapPreferences> mapPreferencesProvider) {
        this.mapPreferencesProvider = mapPreferencesProvider;
    }

    public static MembersInjector<MapHelper> create(Provider<MapPreferences> mapPreferencesProvider) {
        return new MapHelper_MembersInjector(mapPreferencesProvider);
    }

    @Override
    public void injectMembers(MapHelper instance) {
        injectMapPreferences(instance, mapPreferencesProvider.get());
    }

    public static void injectMapPreferences(MapHelper instance, MapPreferences mapPreferences) {
        instance.mapPreferences = mapPreferences;
    }
}
