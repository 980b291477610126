// Stand-in for net.callumtaylor geojson (not served by any registry): only the members the app uses.
package net.callumtaylor.geojson;

import java.util.HashMap;
import java.util.Map;

public class Feature extends GeoJsonObject {
	private static final long serialVersionUID = 1L;

	/** Null when the feature has no location ("geometry": null). */
	private GeoJsonObject geometry;
	/** The "properties" member as read: strings, Doubles, Booleans, maps and lists. */
	private HashMap<String, Object> properties = new HashMap<>();

	public GeoJsonObject getGeometry() {
		return geometry;
	}

	public void setGeometry(GeoJsonObject geometry) {
		this.geometry = geometry;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, Object> properties) {
		this.properties = properties == null ? null : new HashMap<>(properties);
	}
}
