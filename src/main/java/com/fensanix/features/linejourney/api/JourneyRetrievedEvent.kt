package com.fensanix.features.linejourney.api

/**
 * Published once the journey has loaded: the journey as the screen tracks it, and the journey as
 * the server returned it.
 */
class JourneyRetrievedEvent(val pinnedJourney: PinnedLineJourney, val journey: Journey)
