/*
 * Themes a ticket screen's status bar and toolbar from a Coverage's colours, falling back to theme
 * attributes when isCoverage is false or the coverage lacks colours. The two private colour
 * helpers feed both public methods. setUpStatusBarColour darkens the background colour for the
 * status bar. setUpNavigationBar colours, sizes and aligns the toolbar title and back arrow, then
 * paints a tiled bitmap of the coverage name behind it.
 */
package com.fensanix.features.tickets.legacy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import com.fensanix.api.model.Colours;
import com.fensanix.features.coverage.api.Coverage;
import com.fensanix.framework.util.ResourceExtKt;
import com.fensanix.puffin.R;

public final class TicketCoverageUtils {

    private TicketCoverageUtils() {
    }

    public static void setUpStatusBarColour(Activity activity, Coverage coverage, boolean isCoverage) {
        // Status bar customization only applies to Android 5.0 and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCoverage) {
            // Passing true forces the coverage branch, so coverage must be non-null here; when
            // isCoverage is false the status bar is left as it was.
            int backgroundColour = getCoverageBackgroundColour(activity, coverage, true);
            Window w = activity.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // set statusbar color to a darkened version of the toolbar colour
            int darkenedColour = ColorUtils.blendARGB(backgroundColour, Color.BLACK, 0.2f);
            // blendARGB keeps 80% of each channel and adds 20% of black, so a red channel of 200
            // becomes 160; alpha is blended toward black's full alpha too.
            w.setStatusBarColor(darkenedColour);
        }
    }

    public static void setUpNavigationBar(Activity activity,
                                          boolean isCoverage,
                                          Coverage coverage,
                                          View toolbar,
                                          TextView titleText,
                                          ImageView backButton,
                                          View pattern) {
        // When isCoverage is false both helpers return theme colours before touching coverage, and
        // every later coverage access is also guarded, so coverage may be null in that mode.
        int backgroundColour = getCoverageBackgroundColour(activity, coverage, isCoverage);
        int foregroundColour = getCoverageForegroundColour(activity, coverage, isCoverage);

        // set toolbar background to coverage colours
        toolbar.setBackgroundColor(backgroundColour);

        // set text to coverage foreground colour
        titleText.setTextColor(foregroundColour);

        // The arrow is tinted with the same foreground colour as the title so both read against
        // the toolbar background.
        backButton.setImageDrawable(ResourceExtKt.getDrawable(activity,R.drawable.ic_arrow_back, foregroundColour));

        // customize toolbar to suit coverage with or without background image
        int fontSizeId;
        int margin;
        int gravity;

        // Coverage mode centres a larger title within 55dp side margins; the plain ticket mode
        // start-aligns a smaller title within 70dp margins.
        if (isCoverage) {
            fontSizeId = R.dimen.passenger_largest_size;
            margin = 55;
            gravity = Gravity.CENTER;
        } else {
            fontSizeId = R.dimen.passenger_title2_size;
            margin = 70;
            gravity = Gravity.START;
        }

        // getDimension already returns pixels, so the unit is PX to avoid scaling the size a
        // second time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(fontSizeId));

        // apply custom horizontal margins to the title text
        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
        // Converts the dp margin to pixels and truncates, e.g. 55dp at density 2.0 gives 110px.
        int marginPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                margin,
                activity.getResources().getDisplayMetrics());
        titleLayoutParams.setMargins(marginPx, 0, marginPx, 0);
        titleText.setLayoutParams(titleLayoutParams);

        // set gravity of title text accordingly
        titleText.setGravity(gravity);

        if (isCoverage) {
            titleText.setText(coverage.getName());
        } else {
            titleText.setText(R.string.title_activity_view_single_ticket);
        }

        // renders a repeating pattern with transparent coverage background & a foreground text
        if (isCoverage) {
            String coverageName = coverage.getName();
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.passenger_body_size));
            textPaint.setColor(foregroundColour);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(ResourcesCompat.getFont(activity, R.font.medium));

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The pattern bitmap spans the full display width in pixels, not the toolbar's width.
            int width = dm.widthPixels;

            float baseline = -textPaint.ascent(); // ascent() is negative
            // Each repeat of the name takes its text width plus a 10px gap; a row's height is the
            // text height plus 20px of padding.
            int textWidth = (int) (textPaint.measureText(coverageName) + 10f);
            int height = (int) (baseline + textPaint.descent() + 20f);

            // Start with height multiplied by two as we draw the text in two rows.
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = Bitmap.createBitmap(width, height * 2, conf);
            Canvas canvas = new Canvas(bitmap);
            int offsetWidth = 0;

            // Copies go at x = 0, textWidth, 2·textWidth and so on until the width is used up; for
            // a width of 1080 and a textWidth of 300 that is 0, 300, 600 and 900, with the last
            // copy clipped.
            while (width > 0) {
                canvas.drawText(coverageName, offsetWidth, baseline + 10f, textPaint);
                width -= textWidth;
                offsetWidth += textWidth;
            }

            // With a height of 40 the second baseline lands at 68, inside the 80px-tall bitmap.
            float offsetHeight = (float) (height * 1.7); // Leaving a little bit of padding between the two rows
            // This row starts half a tile to the left, so one extra tile of width is allowed: for
            // 1080 and 300 that gives 1380, with copies at -150, 150, 450, 750 and 1050.
            width = dm.widthPixels + textWidth;
            offsetWidth = (int) (-textWidth * 0.5); // Should have a -0.5 offset to avoid being horizontally symmetrical.
            while (width > 0) {
                canvas.drawText(coverageName, offsetWidth, offsetHeight, textPaint);
                width -= textWidth;
                offsetWidth += textWidth;
            }

            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            // Repeating on both axes turns the two-row bitmap into a continuous pattern across the
            // whole pattern view.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            pattern.setBackground(drawable);
        } else {
            // Clearing the background removes a pattern left by an earlier coverage call on the
            // same view.
            pattern.setBackground(null);
        }
    }

    @ColorInt
    private static int getCoverageBackgroundColour(Activity activity, Coverage coverage, boolean isCoverage) {
        // A non-coverage screen always uses the theme's primary colour and ignores coverage.
        if (!isCoverage) {
            return ResourceExtKt.resolveColor(R.attr.primary_primary, activity);
        }

        Colours colours = coverage.getColors();

        // If either colour is missing, both helpers fall back to the accent pair together, so a
        // coverage background is never shown with theme text, or the reverse.
        if (colours.getBackground() == null || colours.getForeground() == null) {
            return ResourceExtKt.resolveColor(R.attr.accent_primary, activity);
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading '#' that is not a supported colour name.
        return Color.parseColor(colours.getBackground());
    }

    @ColorInt
    private static int getCoverageForegroundColour(Activity activity, Coverage coverage, boolean isCoverage) {
        // Mirrors the background helper's three cases so the chosen foreground always belongs to
        // the same source as the chosen background.
        if (!isCoverage) {
            return ResourceExtKt.resolveColor(R.attr.text_primary_primary, activity);
        }

        Colours colours = coverage.getColors();

        if (colours.getBackground() == null || colours.getForeground() == null) {
            return ResourceExtKt.resolveColor(R.attr.text_accent_primary, activity);
        }

        return Color.parseColor(colours.getForeground());
    }
}
