package com.fensanix.api

import com.squareup.moshi.Json

/**
 * Bearing represented by compass point
 */
enum class Bearing (val degree: Float, val bearing: String) {

    /**
     * We need to be explicit here with the bearing enums,
     * because the actual value is used to identify the bearing from the API,
     * however the internal naming may be Kotlin specific
     */

    @Json(name = "N")
    N(0f, "N"), //North

    @Json(name = "NE")
    NE(45f, "NE"), //North East

    @Json(name = "E")
    E(90f, "E"), //East

    @Json(name = "SE")
    SE(135f, "SE"), //South East

    @Json(name = "S")
    S(180f, "S"), //South

    @Json(name = "SW")
    SW(225f, "SW"), //South West

    @Json(name = "W")
    W(270f, "W"), //West

    @Json(name = "NW")
    NW(315f, "NW"), //North West

    /**
     * Bearing has not yet been set
     */
    NotSet(-1f, "Not-Set");

    companion object {

        /**
         * Gets the Bearing identified by the N/S/E/W naming
         */
        @JvmStatic
        fun getBearing(bearing: String): Bearing {
            // Any unrecognised string maps to NotSet rather than throwing.
            return values().firstOrNull { it.bearing == bearing } ?: NotSet
        }

        /**
         * Find the bearing for the given degree value
         *
         * N: 0-22.5 North
         * NE: 22.5 - 67.5 North East
         * E: 67.5 - 112.5 East
         * SE: 112.5 - 157.5 South East
         * S: 157.5 - 202.5 South
         * SW: 202.5 - 247.5 South West
         * W: 247.5 - 292.5 West
         * NW: 292.5 - 337.5 North West
         * 337.5 - 360: back to North
         * >360: NotSet
         */
        @JvmStatic
        fun getBearing(degree: Float): Bearing {
            val compDegree = degree.toDouble()
            // The branches are tested in order, and each one checks only an upper bound. For
            // example, 100 fails < 67.5 and passes < 112.5, so it gives E. Any negative degree,
            // including NotSet's -1, gives N.
            return when  {
                compDegree < 22.5 -> N
                compDegree < 67.5 -> NE
                compDegree < 112.5 -> E
                compDegree < 157.5 -> SE
                compDegree < 202.5 -> S
                compDegree < 247.5 -> SW
                compDegree < 292.5 -> W
                compDegree < 337.5 -> NW
                // Values from 337.5 up to and including 360 wrap back to North, while 360.5 gives
                // NotSet.
                compDegree <= 360 -> N
                else -> NotSet
            }
        }

    }

}
