// Stand-in for the GeoJSON model of net.callumtaylor geojson (not served by any registry): only the
// members the app uses. GeoMoshi holds the Moshi adapters that read and write these objects.
package net.callumtaylor.geojson;

import java.io.Serializable;

/** Any GeoJSON object: a geometry, a Feature or a FeatureCollection. */
public abstract class GeoJsonObject implements Serializable {
	private static final long serialVersionUID = 1L;
}
