/*
 * Builds marker images for stops, favourites, journey points and planner suggestions.
 * getStopMapIcon turns a stop's bearing by the map rotation, then picks a drawable by priority: a
 * favourite star first, then a tram or bus stop image, then a plain pin. Each comes in green when
 * tracking location and blue otherwise. Journey markers are instead drawn at run time as two
 * concentric circles on a bitmap, and getJourneyIconForMap switches between the stop path and that
 * circle path. All members are static and hold no state.
 */
package com.fensanix.moose.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.fensanix.api.Bearing;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.moose.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.maps.android.ui.IconGenerator;

public final class IconHelper {
    private static final String TAG = IconHelper.class.getSimpleName();

    private IconHelper() {
        // static class - do not instantiate
    }

    /**
     * Gets a stop marker icon whose bearing is adjusted for the map rotation
     */
    public static BitmapDescriptor getStopMapIcon(Context ctx, boolean isStop, boolean trackingLocation,
                                                  boolean isFavourite, String vehicleType,
                                                  Bearing b, float rot) {
        // rot becomes 360 minus the map rotation, so a map turned 90 degrees adds 270 to the
        // stop's bearing below.
        rot = 360 - rot;

        // NotSet has no degree to shift, so it passes through unchanged and selects the
        // non-directional image.
        if (b != Bearing.NotSet) {
            float bear = b.getDegree() + rot;
            // Wraps the sum back below 360 before Bearing.getBearing turns it back into a Bearing.
            // For example, a bearing of 135 plus rot 270 gives 405, which is reduced to 45.
            while (bear >= 360.0f) {
                bear -= 360.0f;
            }

            b = Bearing.getBearing(bear);
        }

        return BitmapDescriptorFactory.fromResource(getStopMapIconDrawable(
                isFavourite,
                trackingLocation,
                b,
                isStop,
                vehicleType
        ));
    }

    /**
     * Favourite takes priority over stop. Anything that is neither gets a plain green or blue pin
     * with no direction.
     */
    private static int getStopMapIconDrawable(boolean isFavourite, boolean trackingLocation, Bearing b,
                                              boolean isStop, String vehicleType) {
        if (isFavourite) {
            return getFavoriteBackgroundDrawable(trackingLocation, b);
        } else if (isStop) {
            return getStopBackgroundDrawable(trackingLocation, b, vehicleType);
        }

        return (trackingLocation) ? R.drawable.marker_green : R.drawable.marker_blue;
    }

    /**
     * Maps each of the eight compass points to a star drawable. NotSet, and any other Bearing
     * value, falls to the plain star.
     */
    private static int getFavoriteBackgroundDrawable(boolean trackingLocation, Bearing b) {
        switch (b) {
            case N:
                return (trackingLocation) ? R.drawable.star_green_n : R.drawable.star_blue_n;

            case NE:
                return (trackingLocation) ? R.drawable.star_green_ne : R.drawable.star_blue_ne;

            case E:
                return (trackingLocation) ? R.drawable.star_green_e : R.drawable.star_blue_e;

            case SE:
                return (trackingLocation) ? R.drawable.star_green_se : R.drawable.star_blue_se;

            case S:
                return (trackingLocation) ? R.drawable.star_green_s : R.drawable.star_blue_s;

            case SW:
                return (trackingLocation) ? R.drawable.star_green_sw : R.drawable.star_blue_sw;

            case W:
                return (trackingLocation) ? R.drawable.star_green_w : R.drawable.star_blue_w;

            case NW:
                return (trackingLocation) ? R.drawable.star_green_nw : R.drawable.star_blue_nw;

            case NotSet:
            default:
                return (trackingLocation) ? R.drawable.star_green : R.drawable.star_blue;
        }
    }

    private static int getStopBackgroundDrawable(boolean trackingLocation, Bearing b, String vehicleType) {
        // Only the exact lowercase string "tram" picks tram images. Null or any other vehicle type
        // falls through to the bus set.
        if ("tram".equals(vehicleType)) {
            switch (b) {
                case N:
                    return (trackingLocation) ? R.drawable.tram_green_n : R.drawable.tram_blue_n;

                case NE:
                    return (trackingLocation) ? R.drawable.tram_green_ne : R.drawable.tram_blue_ne;

                case E:
                    return (trackingLocation) ? R.drawable.tram_green_e : R.drawable.tram_blue_e;

                case SE:
                    return (trackingLocation) ? R.drawable.tram_green_se : R.drawable.tram_blue_se;

                case S:
                    return (trackingLocation) ? R.drawable.tram_green_s : R.drawable.tram_blue_s;

                case SW:
                    return (trackingLocation) ? R.drawable.tram_green_sw : R.drawable.tram_blue_sw;

                case W:
                    return (trackingLocation) ? R.drawable.tram_green_w : R.drawable.tram_blue_w;

                case NW:
                    return (trackingLocation) ? R.drawable.tram_green_nw : R.drawable.tram_blue_nw;

                case NotSet:
                default:
                    return (trackingLocation) ? R.drawable.tram_green : R.drawable.tram_blue;
            }
        }

        switch (b) {
            case N:
                return (trackingLocation) ? R.drawable.bus_green_n : R.drawable.bus_blue_n;

            case NE:
                return (trackingLocation) ? R.drawable.bus_green_ne : R.drawable.bus_blue_ne;

            case E:
                return (trackingLocation) ? R.drawable.bus_green_e : R.drawable.bus_blue_e;

            case SE:
                return (trackingLocation) ? R.drawable.bus_green_se : R.drawable.bus_blue_se;

            case S:
                return (trackingLocation) ? R.drawable.bus_green_s : R.drawable.bus_blue_s;

            case SW:
                return (trackingLocation) ? R.drawable.bus_green_sw : R.drawable.bus_blue_sw;

            case W:
                return (trackingLocation) ? R.drawable.bus_green_w : R.drawable.bus_blue_w;

            case NW:
                return (trackingLocation) ? R.drawable.bus_green_nw : R.drawable.bus_blue_nw;

            case NotSet:
            default:
                return (trackingLocation) ? R.drawable.bus_green : R.drawable.bus_blue;
        }
    }

    /**
     * Draws a filled circle in the given colour with a smaller circle in the theme's base1_primary
     * colour on top, leaving a coloured ring. The outer radius is half the
     * passenger_stop_icon_radius dimension, and the bitmap is twice that radius. For example, a 40
     * px dimension gives radius 20 on a 40 by 40 bitmap, and 8 px of padding (halved to 4) leaves
     * an inner radius of 16.
     */
    public static Bitmap getJourneyIconForList(Context ctx, int color) {
        // Outer ring in the given colour
        Paint localMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        localMarkerPaint.setColor(color);
        int circleSize = ctx.getResources().getDimensionPixelSize(R.dimen.passenger_stop_icon_radius) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceExtKt.resolveColor(R.attr.base1_primary, ctx));
        int circleSizeInner =
                circleSize - (ctx.getResources().getDimensionPixelSize(R.dimen.marker_padding_journey_list) / 2);

        Bitmap output = Bitmap.createBitmap(circleSize * 2, circleSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(output.getWidth() / 2, output.getHeight() / 2, circleSize, localMarkerPaint);
        canvas.drawCircle(output.getWidth() / 2, output.getHeight() / 2, circleSizeInner, paint);

        return output;
    }

    /**
     * Same ring as the list icon, but sized from marker_radius. Here the inner circle shrinks by
     * the full marker_padding, so the ring width equals the padding.
     */
    private static Bitmap getCircleIcon(Context ctx, int color) {
        // Outer ring in the given colour
        Paint localMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        localMarkerPaint.setColor(color);
        int circleSize = ctx.getResources().getDimensionPixelSize(R.dimen.marker_radius) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceExtKt.resolveColor(R.attr.base1_primary, ctx));
        int circleSizeInner =
                circleSize - (ctx.getResources().getDimensionPixelSize(R.dimen.marker_padding));

        Bitmap output = Bitmap.createBitmap(circleSize * 2, circleSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(output.getWidth() / 2, output.getHeight() / 2, circleSize, localMarkerPaint);
        canvas.drawCircle(output.getWidth() / 2, output.getHeight() / 2, circleSizeInner, paint);

        return output;
    }

    public static BitmapDescriptor getJourneyIconForMap(Context ctx, boolean isBurst, int color, boolean stop,
                                                        String vehicleType) {
        // Stops reuse the directionless, non-favourite stop marker with isBurst in the
        // tracking-location slot, so burst gives green and otherwise blue. Other points get a
        // scaled circle.
        if (stop) {
            return getStopMapIcon(ctx, true, isBurst, false, vehicleType, Bearing.NotSet, 0.0f);
        } else {
            return getJourneyPlanIconForMap(ctx, isBurst, color);
        }
    }

    public static BitmapDescriptor getJourneyPlanIconForMap(Context ctx, boolean isBurst, int color) {
        Bitmap circleBitmap = getCircleIcon(ctx, color);

        // The circle is shrunk, never enlarged. A 40 px circle becomes 27 px (26.67 rounded) when
        // burst and 20 px otherwise.
        float scaleFactor = (isBurst) ? 1.5f : 2.0f;
        int scaledSize = Math.round(circleBitmap.getWidth() / scaleFactor);

        return BitmapDescriptorFactory.fromBitmap(Bitmap
                .createScaledBitmap(circleBitmap, scaledSize, scaledSize, true));
    }

    /**
     * Renders the given drawable as the background of an IconGenerator bubble. The drawable is
     * looked up with no theme, and a missing resource id throws NotFoundException.
     */
    public static BitmapDescriptor getJourneyPlannerIcon(Context ctx, int drawable){
        Drawable suggestionIcon = ResourcesCompat.getDrawable(ctx.getResources(), drawable, null);
        IconGenerator iconFactory = new IconGenerator(ctx);
        iconFactory.setBackground(suggestionIcon);
        return BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon());
    }

}
