// Stand-in for net.callumtaylor geojson (not served by any registry): only the members the app uses.
package net.callumtaylor.geojson;

import java.util.ArrayList;
import java.util.List;

public class FeatureCollection extends GeoJsonObject {
	private static final long serialVersionUID = 1L;

	private List<Feature> features = new ArrayList<>();

	public List<Feature> getFeatures() {
		return features;
	}

	public void setFeatures(List<Feature> features) {
		this.features = features;
	}
}
