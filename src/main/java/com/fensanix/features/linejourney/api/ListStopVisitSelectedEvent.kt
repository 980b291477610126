package com.fensanix.features.linejourney.api

/**
 * A stop visit tapped in the list; the map selects the marker of the same stop.
 */
class ListStopVisitSelectedEvent(val visit: PinnedLineStopVisit) {

    val stopHref: String?
        get() = visit.stopHref
}
