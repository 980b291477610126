// Stand-in for the GeoJSON model of net.callumtaylor geojson (not served by any registry): only the
// members the app uses. GeoMoshi holds the Moshi adapters that read and write these objects.
package net.callumtaylor.geojson;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import java.io.Serializable;

/**
 * Any GeoJSON object: a geometry, a Feature or a FeatureCollection. Jackson (the app's Nitrite
 * caches) writes and reads its GeoJSON "type" to know which one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(Point.class), @JsonSubTypes.Type(LineString.class),
		@JsonSubTypes.Type(MultiLineString.class), @JsonSubTypes.Type(Polygon.class),
		@JsonSubTypes.Type(Feature.class), @JsonSubTypes.Type(FeatureCollection.class)})
public abstract class GeoJsonObject implements Serializable {
	private static final long serialVersionUID = 1L;
}
