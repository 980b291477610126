/*
 * Carries a GeoJSON shape object as the payload of an event.
 */
package com.fensanix.features.linejourney.api

import net.callumtaylor.geojson.GeoJsonObject

class ShapeRetrievedEvent(val shape: GeoJsonObject)
