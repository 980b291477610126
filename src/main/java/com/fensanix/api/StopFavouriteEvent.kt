package com.fensanix.api

/**
 * RxBus event: the stop was added to (isFavourite true) or removed from the favourites.
 */
data class StopFavouriteEvent(val stop: Stop, val isFavourite: Boolean)
