package com.fensanix.framework.util

object DateUtils {
    /**
     * Z formats the offset as +0000 style, without a colon.
     */
    const val API_DATE_WITH_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
    const val API_DATE_FORMAT = "yyyy-MM-dd"

    const val DAY_OF_WEEK = "E"
    const val DATE_FORMAT = "dd/MM/yyyy"
    const val TIME_FORMAT = "HH:mm"
    const val CLOCK_FORMAT = "HH:mm:ss"

    const val MONTH = "MMM"

    /**
     * 'ordinal' is quoted, so the text "ordinal" appears literally after the day number.
     */
    const val LONG_DATE_NO_YEAR = "d'ordinal' MMM"
    const val LONG_DATE_WITH_YEAR = "d'ordinal' MMM YYYY"
    const val LONG_DATE_WITH_DAY_NO_YEAR = "E d'ordinal' MMM"

    const val ABSOLUTE_DATE_NO_YEAR = "HH:mm, d'ordinal' MMM"
    const val ABSOLUTE_DATE_WITH_YEAR = "HH:mm, d'ordinal' MMM YYYY"
    const val ABSOLUTE_DATE_WITH_DAY_NO_YEAR = "HH:mm, E d'ordinal' MMM"
}
