package com.fensanix.features.linejourney.api

import com.fensanix.api.Stop

/**
 * Carries the journey's starting stop once it has loaded.
 */
class StopRetrievedEvent(val stop: Stop)
