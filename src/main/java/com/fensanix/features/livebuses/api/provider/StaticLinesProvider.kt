package com.fensanix.features.livebuses.api.provider

import com.fensanix.features.explore.api.provider.LinesProvider

/**
 * Lines provider for screens that show a fixed set of routes (a stop's or a journey's) rather
 * than lines the user chooses: it offers no lines, no dialog and no toggle of its own, so the
 * defaults of LinesProvider stand.
 */
class StaticLinesProvider : LinesProvider()
