// Stand-in for net.callumtaylor geojson (not served by any registry): only the members the app uses.
package net.callumtaylor.geojson;

import java.util.ArrayList;
import java.util.List;

public class MultiLineString extends GeoJsonObject {
	private static final long serialVersionUID = 1L;

	/** One list of positions per line. */
	private List<List<LngLatAlt>> coordinates = new ArrayList<>();

	public List<List<LngLatAlt>> getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(List<List<LngLatAlt>> coordinates) {
		this.coordinates = coordinates;
	}
}
