/*
 * Delivers the device's location from Google Play services' fused location API to a listener,
 * passing on only fixes that the events constants judge to be inside the service area. connect
 * stores the listener and activity, checks for location hardware, fine-location permission and an
 * enabled provider, then builds and connects a GoogleApiClient. onConnected then requests updates,
 * which arrive in onLocationChanged. disconnect tears the client down and nulls it, and the null
 * checks in the callbacks make any late events do nothing.
 */
package com.fensanix.events.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.fensanix.events.di.EventsConstants;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import javax.inject.Inject;

public class LocationRetrievalHelper implements
		GoogleApiClient.ConnectionCallbacks,
		LocationListener {
	private static final String TAG = LocationRetrievalHelper.class.getSimpleName();
	private Listener listener;
	private GoogleApiClient googleApiClient;
	private Activity activity;

	@Inject
	public LocationRetrievalHelper() {
	}

	/**
	 * If a client is already connected, this only re-requests updates, and the new listener and
	 * activity arguments are not stored.
	 */
	public void connect(LocationRetrievalHelper.Listener listener, Activity activity) {
		// Only connect to GoogleApiClient if not already connected
		if (googleApiClient != null && googleApiClient.isConnected()) {
			requestLocationUpdates();
			return;
		}
		this.listener = listener;
		this.activity = activity;
		// When this check fails, no client is built and the listener never hears anything,
		// although the listener and activity have already been stored.
		if (!isGpsAvailable(activity)) {
			return;
		}
		googleApiClient = new GoogleApiClient.Builder(activity)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.build();
		googleApiClient.connect();
	}

	public void disconnect() {
		if (googleApiClient == null) {
			return;
		}
		googleApiClient.disconnect();
		googleApiClient.unregisterConnectionCallbacks(this);
		if(googleApiClient.isConnected()){
	        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
		}
		// Nulling the client makes onConnected and onLocationChanged ignore late callbacks, and it
		// lets a later connect build a fresh client.
		googleApiClient = null;
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (googleApiClient == null) {
			return;
		}
		requestLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	/**
	 * Does nothing unless the client exists and is connected; it then asks for high-accuracy fixes
	 * about every 10 seconds and no more often than every 5 seconds.
	 */
	private void requestLocationUpdates() {
		if (googleApiClient != null) {

		if(googleApiClient.isConnected()){
			LocationRequest locationRequest = new LocationRequest()
					.setInterval(10000)
					.setFastestInterval(5000)
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			// A SecurityException raised here is swallowed, so updates simply do not start.
			try {
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
			} catch (SecurityException e) {
			}

		}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (googleApiClient == null) {
			return;
		}
		// The service-area test is a function from EventsConstants, called with the activity and
		// the fix; its Boolean result is unboxed, and fixes outside the area are dropped silently.
		boolean locationWithinServiceArea = (Boolean) EventsConstants.getLocationWithinServiceArea().invoke(activity, location);
		if (locationWithinServiceArea) {
			listener.userLocationUpdated(location);
		}
	}

	private boolean isGpsAvailable(Context context) {
		// All three checks must pass; because && short-circuits, the permission and provider
		// checks are skipped once an earlier one fails.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)
				&& hasLocationPermission(context) && isGpsTurnedOn(context);
	}

	private boolean hasLocationPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean isGpsTurnedOn(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}
		// Either the GPS provider or the network provider being enabled counts as on.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public interface Listener {

		void userLocationUpdated(Location location);

	}
}
