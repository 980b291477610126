/*
 * Holds shared SimpleDateFormat patterns for times and dates, all with Locale.US so that AM/PM
 * markers and digits do not follow the device language.
 */
package com.fensanix.puffin.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormat {

    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * The quoted on is literal text, giving output such as 9:05 PM on followed by the day-first
     * date.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT_NO_SECONDS = new SimpleDateFormat("h:mm a 'on' dd/MM/yyyy", Locale.US);
    public static final SimpleDateFormat TIME_FORMAT_NO_SECONDS = new SimpleDateFormat("h:mm a", Locale.US);

    private DateFormat() {

    }

}
