/*
 * Fills the three dependency fields of the favourite-stop widget configuration activity from
 * Dagger providers. The constructor, or create, keeps one provider per field. injectMembers then
 * asks each provider for a value and passes it to a matching static setter, which writes it
 * straight onto the activity. Because the setters assign the fields directly, those fields must
 * stay visible to this package.
 */
package com.fensanix.moose.ui.widget.favouritestop;

import com.fensanix.api.helper.StopsHelper;
import com.fensanix.features.favourites.helpers.FavouritesPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavouriteStopWidgetConfigureActivity_MembersInjector implements MembersInjector<FavouriteStopWidgetConfigureActivity> {
    private final Provider<FavouritesPreferences> favouritePrefsProvider;

    private final Provider<FavouriteStopWidgetPreferences> preferencesProvider;

    private final Provider<StopsHelper> stopHelperProvider;

    public FavouriteStopWidgetConfigureActivity_MembersInjector(Provider<FavouritesPreferences> favouritePrefsProvider, Provider<FavouriteStopWidgetPreferences> preferencesProvider, Provider<StopsHelper> stopHelperProvider) {
        this.favouritePrefsProvider = favouritePrefsProvider;
        this.preferencesProvider = preferencesProvider;
        this.stopHelperProvider = stopHelperProvider;
    }

    public static MembersInjector<FavouriteStopWidgetConfigureActivity> create(Provider<FavouritesPreferences> favouritePrefsProvider, Provider<FavouriteStopWidgetPreferences> preferencesProvider, Provider<StopsHelper> stopHelperProvider) {
        return new FavouriteStopWidgetConfigureActivity_MembersInjector(favouritePrefsProvider, preferencesProvider, stopHelperProvider);
    }

    @Override
    public void injectMembers(FavouriteStopWidgetConfigureActivity instance) {
        injectFavouritePrefs(instance, favouritePrefsProvider.get());
        injectPreferences(instance, preferencesProvider.get());
        injectStopHelper(instance, stopHelperProvider.get());
    }

    /**
     * Static, so a caller holding its own value can set this one field without building an
     * injector. It only assigns, so a null argument is stored as given.
     */
    public static void injectFavouritePrefs(FavouriteStopWidgetConfigureActivity instance, FavouritesPreferences favouritePrefs) {
        instance.favouritePrefs = favouritePrefs;
    }

    public static void injectPreferences(FavouriteStopWidgetConfigureActivity instance, FavouriteStopWidgetPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectStopHelper(FavouriteStopWidgetConfigureActivity instance, StopsHelper stopHelper) {
        instance.stopHelper = stopHelper;
    }
}
