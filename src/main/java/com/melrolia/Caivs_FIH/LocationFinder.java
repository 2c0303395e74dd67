/*
 * Requests location updates from every provider that LocationManager lists and rebroadcasts each
 * fix as an intent limited to this app, with latitude and longitude in a Bundle. Construction
 * starts everything: initLocation first starts a 60-second timer whose finish calls removeUpdates,
 * then registers the one shared listener with each provider. getLocation works apart from the
 * listener, returning the best cached fix. Updates keep arriving until the timer fires or a caller
 * invokes removeUpdates.
 */
package com.melrolia.Caivs_FIH;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import java.util.List;

public class LocationFinder {
	/**
	 * Replaced by the claimerName passed to the constructor when that is non-null.
	 */
	String TAG = "LocationFinder";
	LocationManager locationManager;
	LocationListener locationListener;
	/**
	 * Zero minimum time and distance ask each provider for updates as often as it produces them.
	 */
	int delay = 0;
	int distance = 0;
	public Location currentLocation = null;
	/**
	 * Receivers filter on this action and read a Bundle under KEY_LOCATION holding KEY_LAT and
	 * KEY_LON as doubles.
	 */
	public static final String ACTION_LOCATION_UPDATE = "action_location_update";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lon";
	Context context;

	public LocationFinder(Context context,String claimerName) {
		this.context = context;
		if(claimerName!=null)
			TAG = claimerName;

		initLocation();
	}

	public void initLocation() {
		
		// Timer starts before the listener exists; its onFinish runs after 60000 ms, by which time
		// the listener is registered, and the 1000 ms ticks do nothing.
		CountDown(60000,1000);
		locationManager =   (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				Log.d(TAG, "location changed");
				if (location != null) {
					Log.d(TAG, "get location Lat: "
							+ location.getLatitude() + " Lon: "
							+ location.getLongitude());
					
					Intent intent = new Intent(LocationFinder.ACTION_LOCATION_UPDATE);
					Bundle b = new Bundle();
					b.putDouble(LocationFinder.KEY_LAT, location.getLatitude());
					b.putDouble(LocationFinder.KEY_LON, location.getLongitude());
					intent.putExtra(LocationFinder.KEY_LOCATION, b);
					// setPackage limits delivery to receivers inside this app's own package.
					intent.setPackage(LocationFinder.this.context.getPackageName());
					
					LocationFinder.this.context.sendBroadcast(intent);
					Log.d(TAG, "location broadcasted");
				}
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};

		// Each listed provider, the passive one included, gets the same listener, so a fix from
		// any of them is broadcast; an exception from one registration leaves the constructor.
		List<String> allProviders = locationManager.getAllProviders();
		Log.d(TAG, "Providers available: "
				+ locationManager.getAllProviders());
		for (int i = 0; i < allProviders.size(); i++) {
			Log.d(TAG, "provider " + i + ": "
					+ allProviders.get(i));
			locationManager.requestLocationUpdates(
					allProviders.get(i), delay, distance, locationListener);

		}
	}

	/**
	 * Reads cached fixes only and never waits. Later non-null picks override earlier ones.
	 * Example: passive and network set, GPS null → the network fix; all three null → null. Fix age
	 * is not compared.
	 */
	public Location getLocation() {
		Log.d(TAG,"getting location");

		Location locationP = locationManager
				.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		Location locationN = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location locationG = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		// prefer GPS, then network, then passive
		Location location = locationP;

		if (locationN != null) {
			location = locationN;
		}

		if (locationG != null) {
			location = locationG;
		}

		Log.d(TAG, "location got");

		return location;
	}

	/**
	 * The null check covers a call before initLocation has set the manager.
	 */
	public void removeUpdates() {
		if (locationManager != null)
			locationManager.removeUpdates(locationListener);
	}

	/**
	 * alltime is the total run time and executiontime the tick interval, both in milliseconds.
	 */
	private void CountDown(int alltime, int executiontime) {
		Log.d(TAG, "CountDown Start");

		new CountDownTimer(alltime, executiontime) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				Log.d(TAG, "CountDown Finish removeUpdates");
				removeUpdates();
			}
		}.start();
	}

}
