/*
 * Fills the favourites-preferences and widget-preferences fields of the saved-journey widget
 * configuration activity. One provider per field is stored at construction. injectMembers asks
 * each provider for a value and hands it to a static setter that assigns the field directly, so
 * both fields must stay visible to this package.
 */
package com.fensanix.moose.ui.widget.savedjourney;

import com.fensanix.features.favourites.helpers.FavouritesPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SavedJourneyWidgetConfigureActivity_MembersInjector implements MembersInjector<SavedJourneyWidgetConfigureActivity> {
    private final Provider<FavouritesPreferences> favouritePrefsProvider;

    private final Provider<SavedJourneyWidgetPreferences> widgetPreferencesProvider;

    public SavedJourneyWidgetConfigureActivity_MembersInjector(Provider<FavouritesPreferences> favouritePrefsProvider, Provider<SavedJourneyWidgetPreferences> widgetPreferencesProvider) {
        this.favouritePrefsProvider = favouritePrefsProvider;
        this.widgetPreferencesProvider = widgetPreferencesProvider;
    }

    public static MembersInjector<SavedJourneyWidgetConfigureActivity> create(Provider<FavouritesPreferences> favouritePrefsProvider, Provider<SavedJourneyWidgetPreferences> widgetPreferencesProvider) {
        return new SavedJourneyWidgetConfigureActivity_MembersInjector(favouritePrefsProvider, widgetPreferencesProvider);
    }

    @Override
    public void injectMembers(SavedJourneyWidgetConfigureActivity instance) {
        injectFavouritePrefs(instance, favouritePrefsProvider.get());
        injectWidgetPreferences(instance, widgetPreferencesProvider.get());
    }

    public static void injectFavouritePrefs(SavedJourneyWidgetConfigureActivity instance, FavouritesPreferences favouritePrefs) {
        instance.favouritePrefs = favouritePrefs;
    }

    /**
     * Can be called alone to replace just the widget preferences on an existing activity, with no
     * checks on the value.
     */
    public static void injectWidgetPreferences(SavedJourneyWidgetConfigureActivity instance,
            SavedJourneyWidgetPreferences widgetPreferences) {
        instance.widgetPreferences = widgetPreferences;
    }
}
