/*
 * Fills ticket views with a carnet trip counter and its bar indicator, and with a list of
 * passenger classes. addCarnetLayout turns the carnet size, trips used and return flag into
 * counts. It passes them to generateIndicatorBitmap, which sizes and wraps rows of bars using the
 * tiers in getIndicatorWidth and getMaxIndicatorsPerLine. addPassengerClassesLayout uses
 * getTotalQuantity to decide visibility, then rebuilds the container's children from the list.
 */
package com.fensanix.features.tickets.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensanix.features.tickets.api.PassengerClass;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.puffin.R;

import java.util.List;

public final class TicketUtils {

    private TicketUtils() {
    }

    public static void addCarnetLayout(Context context,
                                       TextView tripsText,
                                       ImageView carnetImage,
                                       int carnet,
                                       int carnetUsed,
                                       boolean returnTicket) {
        // A single-trip ticket gets no counter, so both views are hidden and no bitmap is built.
        if (carnet == 1) {
            tripsText.setVisibility(View.GONE);
            carnetImage.setVisibility(View.GONE);
        } else {
            // For a carnet of 10 with 3 used and a return, remaining drops from 7 to 6 and
            // tripsUsed goes from 4 back to 3. The text therefore shows carnetUsed either way,
            // while the return flag moves one bar out of the faded group.
            int carnetRemaining = carnet - carnetUsed;

            if (returnTicket) {
                carnetRemaining--;
            }

            int tripsUsed = carnet - carnetRemaining;
            if (returnTicket) {
                tripsUsed--;
            }

            tripsText.setText(context.getString(R.string.carnet_trips_remaining,
                    Integer.toString(tripsUsed),
                    Integer.toString(carnet)));

            // The return flag becomes a count of 1 or 0 so the bitmap loop can decrement it like
            // the remaining count.
            Bitmap bitmap = generateIndicatorBitmap(context, carnet, carnetRemaining, returnTicket ? 1 : 0);

            carnetImage.setImageBitmap(bitmap);
            tripsText.setVisibility(View.VISIBLE);
            carnetImage.setVisibility(View.VISIBLE);
        }
    }

    private static Bitmap generateIndicatorBitmap(Context context,
                                                  int carnet,
                                                  int carnetRemaining,
                                                  int returnTicket) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Every bar is 6dp tall; only its width depends on the carnet size.
        int itemHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6,
                displayMetrics);
        int itemWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, getIndicatorWidth(carnet),
                displayMetrics);

        int maxIndicatorsPerLine = getMaxIndicatorsPerLine(carnet);
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        // This is ceiling division: a carnet of 60 with 50 per line gives 60/50 = 1, and since 50
        // < 60 it becomes 2 lines.
        int lines = carnet / maxIndicatorsPerLine;
        if (lines * maxIndicatorsPerLine < carnet) {
            lines++;
        }
        // The width always fits a full row plus trailing padding, even when fewer bars are drawn.
        // A carnet of 10 at density 2.0 gives (32 + 2) × 14 = 476 by (12 + 2) × 1 = 14 pixels.
        Bitmap bitmap = Bitmap.createBitmap((itemWidth + padding) * maxIndicatorsPerLine, (itemHeight + padding)
                * lines, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(ResourceExtKt.resolveColor(R.attr.text_base1_primary, context));
        Canvas canvas = new Canvas(bitmap);
        int nextTop = 0;
        int nextBottom = itemHeight;
        int nextLeft = 0;
        int nextRight = itemWidth;
        int remainingLine = maxIndicatorsPerLine;
        // Bars are coloured in order: the first carnetRemaining bars are faded, the next
        // returnTicket bars use the success colour, and the rest are solid. For 5 bars with 2
        // remaining and a return, bars 0–1 are faded, bar 2 is green and bars 3–4 are solid.
        for (int i = 0; i < carnet; i++) {
            if (carnetRemaining > 0) {
                carnetRemaining -= 1;
                paint.setColor(ResourceExtKt.resolveColor(R.attr.text_base1_primary, context));
                // The alpha is set after setColor, because setColor replaces it with the colour's
                // own alpha; 51 is about 20% opacity.
                paint.setAlpha(51);
            } else if (returnTicket > 0) {
                returnTicket -= 1;

                paint.setColor(ResourceExtKt.resolveColor(R.attr.success_primary, context));
            } else {
                paint.setColor(ResourceExtKt.resolveColor(R.attr.text_base1_primary, context));
            }
            Rect rectangle = new Rect(nextLeft, nextTop, nextRight, nextBottom);
            canvas.drawRect(rectangle, paint);
            // Steps one bar width plus padding to the right, and on a full row the counter resets
            // to the left edge one bar height plus padding lower.
            nextLeft = nextRight + padding;
            nextRight = nextLeft + itemWidth;
            remainingLine -= 1;
            if (remainingLine == 0) {
                nextTop = nextTop + itemHeight + padding;
                nextBottom = nextTop + itemHeight;
                nextLeft = 0;
                nextRight = itemWidth;
                remainingLine = maxIndicatorsPerLine;
            }
        }
        return bitmap;
    }

    /**
     * Add passenger class quantities to the specified layout
     *
     * @param context            the context for creating views
     * @param passengerClasses   list of PassengerClass objects to display
     * @param title              the title for the passenger classes section
     * @param container          the container to add passenger class views to
     * @param titleText          the title text view (can be null)
     * @param titleContainer     the view containing the title (can be null)
     * @param alwaysShow         if true, always show passenger classes. If false, only show if quantity > 1
     * @param useLargerFonts     if true, use larger font sizes. If false, use smaller fonts
     */
    public static void addPassengerClassesLayout(Context context,
                                                 List<PassengerClass> passengerClasses,
                                                 String title,
                                                 LinearLayout container,
                                                 TextView titleText,
                                                 View titleContainer,
                                                 boolean alwaysShow,
                                                 boolean useLargerFonts) {
        // A null or empty list always hides the section. Otherwise it shows if alwaysShow is set
        // or the summed quantity exceeds 1, so a single class with quantity 1 is hidden while two
        // classes of 1 each are shown.
        boolean shouldShow = passengerClasses != null && !passengerClasses.isEmpty() && (alwaysShow || getTotalQuantity(passengerClasses) > 1);

        if (!shouldShow) {
            container.setVisibility(View.GONE);
            // The title views are changed only when both are supplied; if either is null, the
            // title is left untouched.
            if (titleText != null && titleContainer != null) {
                titleText.setVisibility(View.GONE);
                titleContainer.setVisibility(View.GONE);
            }
            return;
        }

        container.setVisibility(View.VISIBLE);

        // Handle title visibility
        if (titleText != null && titleContainer != null) {
            titleContainer.setVisibility(View.VISIBLE);

            // A null or empty title keeps its container visible but hides the text itself.
            if (title != null && !title.isEmpty()) {
                titleText.setText(title);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }

        // Clear existing views
        container.removeAllViews();

        // Add each passenger class
        for (PassengerClass passengerClass : passengerClasses) {
            // The row is inflated without attaching so it gets the container's layout params, and
            // it is added explicitly further down in this loop.
            View classView = LayoutInflater.from(context)
                .inflate(R.layout.layout_passenger_class, container, false);

            TextView nameText = classView.findViewById(R.id.passenger_class_name);
            TextView quantityText = classView.findViewById(R.id.passenger_class_quantity);

            nameText.setText(passengerClass.getName());
            quantityText.setText(context.getString(R.string.passenger_class_quantity_format, passengerClass.getQuantity()));

            // Apply font sizes based on the requested size
            if (useLargerFonts) {
                // Larger mode uses the title1 size for both texts; the smaller mode sizes the name
                // and quantity differently, with body and subtitle sizes.
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.passenger_title1_size));
                quantityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.passenger_title1_size));
            } else {
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.passenger_body_size));
                quantityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.passenger_subtitle_size));
            }

            container.addView(classView);
        }
    }

    /**
     * Calculate total passenger quantity from a list of passenger classes
     */
    private static int getTotalQuantity(List<PassengerClass> passengerClasses) {
        // Returns 0 for an empty list; callers reach this only after the null and empty checks.
        int total = 0;
        for (PassengerClass passengerClass : passengerClasses) {
            total += passengerClass.getQuantity();
        }
        return total;
    }

    /**
     * The bar width halves as the carnet grows. With the matching per-line counts, a full row
     * measures 192, 224, 224, 208 or 200dp before padding.
     */
    private static int getIndicatorWidth(int carnet) {
        if (carnet <= 3) {
            return 64;
        }
        if (carnet <= 7) {
            return 32;
        }
        if (carnet <= 14) {
            return 16;
        }
        if (carnet <= 26) {
            return 8;
        }
        return 4;
    }

    /**
     * Up to 26 trips each limit equals the tier's upper bound, so those carnets always fit on one
     * line; larger carnets wrap in rows of 50.
     */
    private static int getMaxIndicatorsPerLine(int carnet) {
        if (carnet <= 3) {
            return 3;
        }
        if (carnet <= 7) {
            return 7;
        }
        if (carnet <= 14) {
            return 14;
        }
        if (carnet <= 26) {
            return 26;
        }
        return 50;
    }
}
