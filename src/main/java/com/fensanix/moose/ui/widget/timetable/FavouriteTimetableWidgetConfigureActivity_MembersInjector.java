/*
 * Fills three dependency fields of the favourite-timetable widget configuration activity: the
 * favourites preferences, the widget's own preferences and a line helper. The constructor or
 * create stores one provider per field. injectMembers pulls a value from each provider and passes
 * it to a matching static setter that writes the field directly, which is why those fields must be
 * reachable from this package.
 */
package com.fensanix.moose.ui.widget.timetable;

import com.fensanix.features.favourites.helpers.FavouritesPreferences;
import com.fensanix.features.lines.api.helper.LineHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavouriteTimetableWidgetConfigureActivity_MembersInjector implements MembersInjector<FavouriteTimetableWidgetConfigureActivity> {
    private final Provider<FavouritesPreferences> favouritePrefsProvider;

    private final Provider<FavouriteTimetableWidgetPreferences> preferencesProvider;

    private final Provider<LineHelper> lineHelperProvider;

    public FavouriteTimetableWidgetConfigureActivity_MembersInjector(Provider<FavouritesPreferences> favouritePrefsProvider, Provider<FavouriteTimetableWidgetPreferences> preferencesProvider, Provider<LineHelper> lineHelperProvider) {
        this.favouritePrefsProvider = favouritePrefsProvider;
        this.preferencesProvider = preferencesProvider;
        this.lineHelperProvider = lineHelperProvider;
    }

    public static MembersInjector<FavouriteTimetableWidgetConfigureActivity> create(Provider<FavouritesPreferences> favouritePrefsProvider, Provider<FavouriteTimetableWidgetPreferences> preferencesProvider,
            Provider<LineHelper> lineHelperProvider) {
        return new FavouriteTimetableWidgetConfigureActivity_MembersInjector(favouritePrefsProvider, preferencesProvider, lineHelperProvider);
    }

    @Override
    public void injectMembers(FavouriteTimetableWidgetConfigureActivity instance) {
        injectFavouritePrefs(instance, favouritePrefsProvider.get());
        injectPreferences(instance, preferencesProvider.get());
        injectLineHelper(instance, lineHelperProvider.get());
    }

    public static void injectFavouritePrefs(FavouriteTimetableWidgetConfigureActivity instance, FavouritesPreferences favouritePrefs) {
        instance.favouritePrefs = favouritePrefs;
    }

    public static void injectPreferences(FavouriteTimetableWidgetConfigureActivity instance, FavouriteTimetableWidgetPreferences preferences) {
        instance.preferences = preferences;
    }

    /**
     * Like the other setters, this only assigns the field and checks nothing, so null is stored as
     * given.
     */
    public static void injectLineHelper(FavouriteTimetableWidgetConfigureActivity instance, LineHelper lineHelper) {
        instance.lineHelper = lineHelper;
    }
}
