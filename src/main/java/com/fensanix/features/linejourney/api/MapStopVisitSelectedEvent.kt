package com.fensanix.features.linejourney.api

/**
 * A stop visit whose marker was tapped on the map; the list selects the same visit.
 */
class MapStopVisitSelectedEvent(val visit: PinnedLineStopVisit)
