// Stand-in for net.callumtaylor geojson (not served by any registry): only the members the app uses.
package net.callumtaylor.geojson;

import java.util.ArrayList;
import java.util.List;

public class LineString extends GeoJsonObject {
	private static final long serialVersionUID = 1L;

	private List<LngLatAlt> coordinates = new ArrayList<>();

	public List<LngLatAlt> getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(List<LngLatAlt> coordinates) {
		this.coordinates = coordinates;
	}
}
