// Stand-in for net.callumtaylor geojson (not served by any registry): only the members the app uses.
package net.callumtaylor.geojson;

public class Point extends GeoJsonObject {
	private static final long serialVersionUID = 1L;

	private LngLatAlt coordinates;

	public Point() {
	}

	public Point(LngLatAlt coordinates) {
		this.coordinates = coordinates;
	}

	public Point(double longitude, double latitude) {
		this(new LngLatAlt(longitude, latitude));
	}

	public LngLatAlt getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(LngLatAlt coordinates) {
		this.coordinates = coordinates;
	}
}
