// Stand-in for net.callumtaylor geojson (not served by any registry): only the members the app uses.
package net.callumtaylor.geojson;

import java.io.Serializable;

/** A GeoJSON position: [longitude, latitude] or [longitude, latitude, altitude]. */
public class LngLatAlt implements Serializable {
	private static final long serialVersionUID = 1L;

	private double longitude;
	private double latitude;
	/** NaN when the position has no altitude. */
	private double altitude = Double.NaN;

	public LngLatAlt() {
	}

	public LngLatAlt(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public LngLatAlt(double longitude, double latitude, double altitude) {
		this(longitude, latitude);
		this.altitude = altitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public boolean hasAltitude() {
		return !Double.isNaN(altitude);
	}
}
