/*
 * Persists map state in a private SharedPreferences file: a last-refresh timestamp that limits
 * refreshes to one a day, the four edges of a bounding box, a centre point, and flags for live
 * buses, bike share and a collapsed zoom banner. Coordinates are stored as strings, and each
 * getter throws when its key is absent, so callers should check areCoordinatesRecorded or
 * areCenterCoordinatesRecorded first. Most writes use apply, which returns before the disk write
 * finishes.
 */
package com.fensanix.api.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class MapPreferences {

    private static final String PREFERENCES_FILE = "map_preferences";
    private static final String LAST_REFRESH_DATE = "LAST_REFRESH_DATE";
    /**
     * The stored key for bike share is BIKE_SHARING, not the constant's name. Changing any of
     * these key strings leaves values saved earlier unreadable.
     */
    private static final String LIVE_BUSES = "LIVE_BUSES";
    private static final String BIKE_SHARE = "BIKE_SHARING";

    private static final String TOP = "TOP";//north
    private static final String LEFT = "LEFT";//west
    private static final String BOTTOM = "BOTTOM";//south
    private static final String RIGHT = "RIGHT";//east
    private static final String CENTER_LAT = "CENTER_LAT";
    private static final String CENTER_LNG = "CENTER_LNG";

    /**
     * 24 times 3600 is 86400 seconds, one full day between refreshes.
     */
    private static final int MINIMUM_SECONDS_BETWEEN_REFRESHES = 24 * 3600;
    private static final String BANNER_ZOOM_COLLAPSED = "BANNER_ZOOM_COLLAPSED";


    private final SharedPreferences preferences;

    @Inject
    public MapPreferences(Context context) {
        // The file name is a fixed prefix plus PREFERENCES_FILE. MODE_PRIVATE limits access to
        // this app.
        this.preferences = context.getSharedPreferences("com.wearebase.moose.mooseui." + PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public void recordRefreshDate(DateTime date) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as epoch milliseconds, the form isItTimeToRefresh reads back.
        editor.putLong(LAST_REFRESH_DATE, date.getMillis());
        editor.apply();
    }

    public boolean isBannerZoomCollapsed() {
        return preferences.getBoolean(BANNER_ZOOM_COLLAPSED, false);
    }

    public void setBannerZoomCollapsed(boolean collapsed) {
        // Uses commit, which writes to disk before returning, unlike the other setters here, which
        // use apply.
        preferences.edit().putBoolean(BANNER_ZOOM_COLLAPSED, collapsed).commit();
    }

    public boolean isItTimeToRefresh() {
        long lastRefreshTimeEpoch = preferences.getLong(LAST_REFRESH_DATE, 0);
        // Zero is the default when nothing was recorded, so the first run always refreshes.
        if (lastRefreshTimeEpoch == 0){
            return true;
        }
        DateTime lastRefreshDate = new DateTime(lastRefreshTimeEpoch);
        DateTime now = new DateTime();
        Seconds secondsBetween = Seconds.secondsBetween(lastRefreshDate, now);
        // Example: a refresh 23 hours ago gives 82800 seconds and returns false, while one 25
        // hours ago gives 90000 and returns true. A stored date later than now gives a negative
        // count and returns false.
        return (secondsBetween.getSeconds() >= MINIMUM_SECONDS_BETWEEN_REFRESHES);
    }

    public boolean areCoordinatesRecorded() {
        String top = preferences.getString(TOP, "");
        String left = preferences.getString(LEFT, "");
        String bottom = preferences.getString(BOTTOM, "");
        String right = preferences.getString(RIGHT, "");
        // All four edges must be present. A box with any edge missing counts as not recorded.
        return !top.isEmpty() && !left.isEmpty() && !bottom.isEmpty() && !right.isEmpty();
    }


    public boolean areCenterCoordinatesRecorded() {
        String lat = preferences.getString(CENTER_LAT, "");
        String lng = preferences.getString(CENTER_LNG, "");
        return !lat.isEmpty() && !lng.isEmpty();
    }

    public double getTop(){
        String coord = preferences.getString(TOP, "");
        // Throws rather than returning a default, so check areCoordinatesRecorded before calling
        // this or the other edge getters.
        if (coord.isEmpty()){
            throw new IllegalStateException("top coordinate does not exists");
        }
        return Double.parseDouble(coord);
    }

    public void setTop(double top){
        SharedPreferences.Editor editor = preferences.edit();
        // Concatenation stores Double.toString of the value, so 51.5 becomes "51.5", which
        // parseDouble turns back into the same double.
        editor.putString(TOP, top + "");
        editor.apply();
    }

    public double getLeft(){
        String coord = preferences.getString(LEFT, "");
        if (coord.isEmpty()){
            throw new IllegalStateException("Left coordinate does not exists");
        }
        return Double.parseDouble(coord);
    }

    public void setLeft(double left){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LEFT, left + "");
        editor.apply();
    }

    public double getBottom(){
        String coord = preferences.getString(BOTTOM, "");
        if (coord.isEmpty()){
            throw new IllegalStateException("Bottom coordinate does not exists");
        }
        return Double.parseDouble(coord);
    }

    public void setBottom(double bottom){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BOTTOM, bottom + "");
        editor.apply();
    }

    public double getRight(){
        String coord = preferences.getString(RIGHT, "");
        if (coord.isEmpty()){
            throw new IllegalStateException("Right coordinate does not exists");
        }
        return Double.parseDouble(coord);
    }

    public void setRight(double right){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(RIGHT, right + "");
        editor.apply();
    }

    public LatLng getCenter(){
        String lat = preferences.getString(CENTER_LAT, "");
        String lng = preferences.getString(CENTER_LNG, "");
        // If either half is missing the whole read fails, which matches
        // areCenterCoordinatesRecorded.
        if (lat.isEmpty() || lng.isEmpty()){
            throw new IllegalStateException("Center location does not exists");
        }
        // Values are read back as double, so the centre returned matches the doubles setCenter
        // stored.
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    public void setCenter(LatLng center){
        SharedPreferences.Editor editor = preferences.edit();
        // Both halves go into one editor, so a single apply writes them together.
        editor.putString(CENTER_LAT, center.latitude + "");
        editor.putString(CENTER_LNG, center.longitude + "");
        editor.apply();
    }

    public boolean isLiveBusesEnabled(){
        return preferences.getBoolean(LIVE_BUSES, false);
    }

    public boolean isBikeShareEnabled(){
         // Bike share defaults to on, while live buses default to off.
         return preferences.getBoolean(BIKE_SHARE, true);
    }

    public void setLiveBusesEnabled(boolean enable){
        preferences.edit().putBoolean(LIVE_BUSES, enable).apply();
    }

    public void setBikeShareEnabled(boolean enable){
        preferences.edit().putBoolean(BIKE_SHARE, enable).apply();
    }


}
