package com.fensanix.features.linejourney.api

/**
 * The map's stop selection was cleared; the list clears its selection too.
 */
class MapStopVisitSelectionRemovedEvent
