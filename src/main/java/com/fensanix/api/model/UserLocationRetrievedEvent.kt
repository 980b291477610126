package com.fensanix.api.model

import android.location.Location

/**
 * Otto event: a new location fix of the user.
 */
data class UserLocationRetrievedEvent(val location: Location)
