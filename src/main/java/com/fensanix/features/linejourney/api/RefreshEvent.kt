package com.fensanix.features.linejourney.api

/**
 * Asks the journey's views to redraw from the data they already hold.
 */
class RefreshEvent
