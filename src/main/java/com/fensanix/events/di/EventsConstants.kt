/*
 * Holds two replaceable function hooks whose defaults treat no location as inside the service area
 * and ignore direction requests.
 */
package com.fensanix.events.di

import android.content.Context
import android.location.Location

object EventsConstants {

    @JvmStatic
    var locationWithinServiceArea: (Context, Location) -> Boolean = { _: Context, _: Location ->
        false
    }

    @JvmStatic
    var directUserToLocation: (String, Location) -> Unit = { _: String, _: Location -> }
}
