/*
 * Parses API date strings into Joda types and formats Joda values for display. Display functions
 * choose between relative text ("due", minutes), "today", and a pattern with or without the year,
 * depending on whether the value falls in the current year. Range functions format both ends the
 * same way and join them with a dash. Ordinal suffixes come from formatting a quoted 'ordinal'
 * literal and then replacing it with getOrdinalIndicator's result. Most display functions read the
 * current clock, so their output depends on when they run.
 */
package com.fensanix.framework.util

import android.content.Context
import com.fensanix.framework.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

/**
 * The functions below write these patterns as literals instead of using the constants, so editing
 * a constant here does not change their output.
 */
object DateUtils {
    const val API_DATE_WITH_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
    const val API_DATE_FORMAT = "yyyy-MM-dd"

    const val DAY_OF_WEEK = "E"
    const val DATE_FORMAT = "dd/MM/yyyy"
    const val TIME_FORMAT = "HH:mm"
    const val CLOCK_FORMAT = "HH:mm:ss"

    const val MONTH = "MMM"

    /**
     * 'ordinal' is a quoted literal that is later replaced by the suffix. Day 2 formats as
     * "2ordinal Mar" and becomes "2nd Mar".
     */
    const val LONG_DATE_NO_YEAR = "d'ordinal' MMM"
    const val LONG_DATE_WITH_YEAR = "d'ordinal' MMM YYYY"
    const val LONG_DATE_WITH_DAY_NO_YEAR = "E d'ordinal' MMM"

    const val ABSOLUTE_DATE_NO_YEAR = "HH:mm, d'ordinal' MMM"
    const val ABSOLUTE_DATE_WITH_YEAR = "HH:mm, d'ordinal' MMM YYYY"
    const val ABSOLUTE_DATE_WITH_DAY_NO_YEAR = "HH:mm, E d'ordinal' MMM"
}

/**
 * Z writes the offset without a colon, for example +0100.
 */
fun DateTime.asApiString(): String
    = this.toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ"))
fun String.asLocalDate(): LocalDate = LocalDate.parse(this, DateTimeFormat.forPattern("yyyy-MM-dd"))
fun String.asLocalDateTime(): LocalDateTime = LocalDateTime.parse(this, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ"))
/**
 * Picks the pattern by length. "08:30" (5 chars) uses HH:mm, and "08:30:15" uses HH:mm:ss.
 */
fun String.asLocalTime(): LocalTime = if (this.length > 5) LocalTime.parse(this, DateTimeFormat.forPattern("HH:mm:ss")) else LocalTime.parse(this, DateTimeFormat.forPattern("HH:mm"))

fun LocalDateTime.asDepartureDisplay(context: Context): String {
    val now: DateTime = LocalDateTime.now().toDateTime()
    val then: DateTime = toDateTime()

    // Seconds until the departure, negative once it has passed. Integer division truncates toward
    // zero.
    val difference = ((then.millis - now.millis) / 1000).toInt() // in seconds
    return when {
        // Anything under a minute away shows as due, and so does any past time.
        difference <= 60 -> context.getString(R.string.due)
        difference <= (60 * 60) -> {
            // Whole minutes, truncated: 150 seconds gives 2, used both as the plural quantity and
            // as the shown number.
            context.resources.getQuantityString(R.plurals.duration_minuite,
                    difference / 60,
                    difference / 60)
        }
        else -> toLocalTime().as24hrDisplay()
    }
}

fun LocalTime.asAbsoluteDisplay(context: Context, showToday: Boolean = true): String {
    // Attaches the time to the current UTC date and formats it through the DateTime overload.
    return DateTime(DateTimeZone.UTC).withTime(this).asAbsoluteDisplay(context, showToday)
}

fun LocalDateTime.asAbsoluteDisplay(context: Context, showToday: Boolean = true): String {
    val today = DateTime.now()
    return when {
        // The same-day check compares formatted yyyy-MM-dd strings, so the time of day plays no
        // part.
        showToday && toString("yyyy-MM-dd") == today.toString("yyyy-MM-dd") -> toString("HH:mm") + ", " + context.getString(R.string.today)
        // In the current year the text shows the weekday and no year. In any other year it shows
        // the year and no weekday.
        year == today.year -> toString("HH:mm, E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(dayOfMonth))
        else -> toString("HH:mm, d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(dayOfMonth))
    }
}

@Throws(IllegalArgumentException::class)
fun Pair<LocalDateTime?, LocalDateTime?>.asDateTimeRange(): String {

    // A is the start and B the end, and either may be null.
    val (A, B) = this

    // Order is checked only when both ends exist. An end earlier than its start throws.
    if (B != null && A != null) {
        if (B < A) {
            throw IllegalArgumentException("B can not be before A")
        }
    }

    val now = LocalDateTime.now()
    // A missing end counts as the current year. If either present end lies in another year, both
    // ends get the with-year pattern so they read alike.
    val differentYears = (A?.year ?: now.year) != now.year || (B?.year ?: now.year) != now.year

    val startDate = when {
        differentYears -> A?.let { it.toString("HH:mm, d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
        else -> A?.let { it.toString("HH:mm, E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
    }

    val endDate = when {
        differentYears -> B?.let { it.toString("HH:mm, d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
        else -> B?.let { it.toString("HH:mm, E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
    }

    // Identical ends collapse to one value. When both are null, both strings are empty and equal,
    // so this branch returns "".
    return when {
        startDate == endDate -> startDate
        startDate.isNotEmpty() && endDate.isNotEmpty() -> startDate + " – " + endDate
        // Reached only when the start is empty and the end is not, because the both-empty case
        // matched above.
        startDate.isEmpty() -> "ending " + endDate
        endDate.isEmpty() -> startDate + " onwards"
        else -> ""
    }
}


fun LocalDateTime.as24hrDisplay(): String {
    return toString("HH:mm")
}

fun LocalDateTime.asClockDisplay(): String {
    return toString("HH:mm:ss")
}

fun LocalTime.as24hrDisplay(): String {
    return toString("HH:mm")
}

fun LocalTime.asClockDisplay(): String {
    return toString("HH:mm:ss")
}

@Throws(IllegalArgumentException::class)
fun Pair<LocalTime?, LocalTime?>.asTimeRange(): String {

    val (A, B) = this

    if (B != null && A != null) {
        if (B < A) {
            throw IllegalArgumentException("B can not be before A")
        }
    }

    // Each end shows as HH:mm, or as empty when absent. The branches below then follow the same
    // rules as asDateTimeRange.
    val startTime = A?.as24hrDisplay() ?: ""
    val endTime = B?.as24hrDisplay() ?: ""

    return when {
        startTime == endTime -> startTime
        startTime.isNotEmpty() && endTime.isNotEmpty() -> startTime + " – " + endTime
        startTime.isEmpty() -> "ending " + endTime
        endTime.isEmpty() -> startTime + " onwards"
        else -> ""
    }
}

fun Pair<LocalDate?, LocalDate?>.asDateRange(): String {

    val (A, B) = this

    if (B != null && A != null) {
        if (B < A) {
            throw IllegalArgumentException("B can not be before A")
        }
    }

    val now = LocalDateTime.now()
    // The same year rule as asDateTimeRange, but without times. A range from 30 Dec last year to 2
    // Jan prints the year on both ends.
    val differentYears = (A?.year ?: now.year) != now.year || (B?.year ?: now.year) != now.year

    val startDate = when {
        differentYears -> A?.let { it.toString("d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
        else -> A?.let { it.toString("E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
    }

    val endDate = when {
        differentYears -> B?.let { it.toString("d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
        else -> B?.let { it.toString("E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
    }

    return when {
        startDate == endDate -> startDate
        startDate.isNotEmpty() && endDate.isNotEmpty() -> startDate + " – " + endDate
        startDate.isEmpty() -> "ending " + endDate
        endDate.isEmpty() -> startDate + " onwards"
        else -> ""
    }
}

@Throws(IllegalArgumentException::class)
fun Pair<LocalDateTime?, LocalDateTime?>.localDateTimePairToTimeRange(): String {

    val (A, B) = this

    // Only the clock times are kept, so asTimeRange compares times alone. 23:00 on one day to
    // 01:00 the next therefore throws.
    val startTime = A?.toLocalTime()
    val endTime = B?.toLocalTime()

    return Pair(startTime, endTime).asTimeRange()
}

fun LocalDateTime.asDateDisplay(context: Context, showToday: Boolean = true): String {
    val today = LocalDateTime.now()
    return when {
        // Returns just the today string, with no time, when the date matches today and showToday
        // is set.
        showToday && toString("yyyy-MM-dd") == today.toString("yyyy-MM-dd") -> context.getString(R.string.today)
        year == today.year -> toString("E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(dayOfMonth))
        else -> toString("d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(dayOfMonth))
    }
}

fun LocalDate.asDateDisplay(context: Context, showToday: Boolean = true): String {
    // Joins the date with the current time. asDateDisplay formats only date fields, so the chosen
    // time does not change the text.
    return toLocalDateTime(LocalTime.now()).asDateDisplay(context, showToday)
}

/**
 * The offset in the string is honoured when parsing, and the result is then moved to the device's
 * default zone.
 */
fun String.asDateTime(): DateTime = DateTime.parse(this, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ"))
        .withZone(DateTimeZone.getDefault())

fun DateTime.asDepartureDisplay(context: Context): String {

    val now = DateTime.now()
    // Same thresholds as the LocalDateTime version, but measured directly on the instant, so no
    // zone conversion is involved.
    val difference = ((this@asDepartureDisplay.millis - now.millis) / 1000).toInt() // in seconds

    return when {
        difference <= 60 -> context.getString(R.string.due)
        difference <= (60 * 60) -> {
            context.resources.getQuantityString(R.plurals.duration_minuite,
                    difference / 60,
                    difference / 60)
        }
        else -> as24hrDisplay()
    }
}

fun DateTime.asAbsoluteDisplay(context: Context, showToday: Boolean = true): String {
    val today = DateTime.now()
    return when {
        // The today check compares calendar dates in each value's own zone, as formatted strings.
        showToday && this.toString("yyyy-MM-dd") == today.toString("yyyy-MM-dd") -> toString("HH:mm") + ", " + context.getString(R.string.today)
        this.year == today.year -> this.toString("HH:mm, E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(dayOfMonth))
        else -> this.toString("HH:mm, d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(dayOfMonth))
    }
}
fun DateTime.asDateDisplay(context: Context, showToday: Boolean = true): String {
    val today = DateTime.now()
    return when {
        showToday && this.toString("yyyy-MM-dd") == today.toString("yyyy-MM-dd") -> context.getString(R.string.today)
        this.year == today.year -> this.toString("E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(dayOfMonth))
        else -> this.toString("d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(dayOfMonth))
}
}

fun DateTime.as24hrDisplay(): String {
    return toString("HH:mm")
}

fun DateTime.asClockDisplay(): String {
    return toString("HH:mm:ss")
}

@Throws(IllegalArgumentException::class)
fun Pair<DateTime?, DateTime?>.dateTimePairToTimeRange(): String {

    val (A, B) = this

    if (B != null && A != null) {
        if (B < A) {
            throw IllegalArgumentException("B can not be before A")
        }
    }

    val startTime = A?.as24hrDisplay() ?: ""
    val endTime = B?.as24hrDisplay() ?: ""

    return when {
        // Unlike asTimeRange, equal ends are still joined, so 09:00 to 09:00 gives "09:00 –
        // 09:00".
        startTime.isNotEmpty() && endTime.isNotEmpty() -> startTime + " – " + endTime
        startTime.isEmpty() -> "ending " + endTime
        endTime.isEmpty() -> startTime + " onwards"
        else -> ""
    }
}

fun Pair<DateTime?, DateTime?>.dateTimePairToDateRange(): String {

    val (A, B) = this

    if (B != null && A != null) {
        if (B < A) {
            throw IllegalArgumentException("B can not be before A")
        }
    }

    val now = DateTime.now()
    // Evaluated against DateTime.now(). A null end counts as the current year, as in the other
    // range functions.
    val differentYears = (A?.year ?: now.year) != now.year || (B?.year ?: now.year) != now.year

    val startDate = when {
        differentYears -> A?.let { it.toString("d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
        else -> A?.let { it.toString("E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
    }

    val endDate = when {
        differentYears -> B?.let { it.toString("d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
        else -> B?.let { it.toString("E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
    }

    return when {
        startDate.isNotEmpty() && endDate.isNotEmpty() -> startDate + " – " + endDate
        startDate.isEmpty() -> "ending " + endDate
        endDate.isEmpty() -> startDate + " onwards"
        else -> ""
    }
}
fun Pair<DateTime?, DateTime?>.dateTimePairToDateTimeRange(): String {

    val (A, B) = this

    if (B != null && A != null) {
        if (B < A) {
            throw IllegalArgumentException("B can not be before A")
        }
    }

    val now = DateTime.now()
    val differentYears = (A?.year ?: now.year) != now.year || (B?.year ?: now.year) != now.year

    val startDate = when {
        differentYears -> A?.let { it.toString("HH:mm, d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
        else -> A?.let { it.toString("HH:mm, E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
    }

    val endDate = when {
        differentYears -> B?.let { it.toString("HH:mm, d'ordinal' MMM YYYY").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
        else -> B?.let { it.toString("HH:mm, E d'ordinal' MMM").replace("ordinal", getOrdinalIndicator(it.dayOfMonth)) } ?: ""
    }

    return when {
        startDate.isNotEmpty() && endDate.isNotEmpty() -> startDate + " – " + endDate
        // Both ends absent yields "" through the inner check, and an end alone yields "ending "
        // plus the end.
        startDate.isEmpty() -> if (endDate.isEmpty()) "" else "ending " + endDate
        endDate.isEmpty() -> startDate + " onwards"
        else -> ""
    }
}
/**
 * The receiver is a count of minutes. 135 gives 2 hours and 15 minutes joined by one space, 60
 * gives only the hour part, and 0 gives an empty string.
 */
fun Int.asDurationDisplay(context: Context): String {
    val hours = this / 60
    val minutes = (this - (hours * 60))

    var display = ""
    with (context.resources) {
        // Each part is added only when non-zero, which avoids texts like "0 minutes".
        if (hours != 0) {
            display += getQuantityString(R.plurals.duration_hour, hours, hours)
        }
        if (hours != 0 && minutes != 0) {
            display += " "
        }
        if (minutes != 0) {
            display += getQuantityString(R.plurals.duration_minuite, minutes, minutes)
        }
    }
    return display
}

/**
 * Seconds and milliseconds are not checked, so 00:00:30 also counts as the start of the day.
 */
fun org.joda.time.DateTime.isStartOfDay(): Boolean = hourOfDay == 0 && minuteOfHour == 0

fun getOrdinalIndicator(day: Int): String {
    return when {
        // 11 to 13 take "th" even though they end in 1 to 3. 21 gives "st", 22 gives "nd", 23
        // gives "rd", and all other days give "th".
        day == 11 || day == 12 || day == 13 -> "th"
        day%10 == 1 -> "st"
        day%10 == 2 -> "nd"
        day%10 == 3 -> "rd"
        else -> "th"
    }
}
