/*
 * Holds the helpers that LocationFinderServiceTest shares: registering a receiver, starting the
 * service and feeding a fix. Its own test is meant for manual runs: it prints each broadcast for
 * fixes given in the "fixes" system property, then prints getLocation's result.
 */
package com.melrolia.Caivs_FIH;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The start: does the host's part for LocationFinderService. Run with
 * mvn -q test -Dtest=StartLocationFinderService -Dfixes="25.03,121.56;24.99,121.30"
 */
@RunWith(RobolectricTestRunner.class)
public class StartLocationFinderService {

	static void receive(Application app, BroadcastReceiver receiver) {
		// With RECEIVER_NOT_EXPORTED, only broadcasts sent from within the app reach the receiver.
		app.registerReceiver(receiver, new IntentFilter(LocationFinder.ACTION_LOCATION_UPDATE),
				Context.RECEIVER_NOT_EXPORTED);
	}

	static ServiceController<LocationFinderService> start(Application app) {
		// The shadow records the started intent. Passing it to buildService gives the service that
		// same intent, which is then created and sent onStartCommand with flags 0 and start ID 1.
		app.startService(new Intent(app, LocationFinderService.class));
		return Robolectric.buildService(LocationFinderService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	static void fix(Application app, double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling runs the queued main-looper work, so the listener callback and its broadcast are
		// delivered before fix returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		receive(app, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle b = intent.getBundleExtra(LocationFinder.KEY_LOCATION);
				System.out.println("broadcast lat " + b.getDouble(LocationFinder.KEY_LAT)
						+ " lon " + b.getDouble(LocationFinder.KEY_LON));
			}
		});
		ServiceController<LocationFinderService> service = start(app);
		// Pairs are split on ";" and then on ",". For example, "25.03,121.56;24.99,121.30" gives
		// two fixes. When the property is absent, the default "" splits into one empty entry,
		// which is skipped.
		for (String fix : System.getProperty("fixes", "").split(";")) {
			if (fix.isEmpty())
				continue;
			String[] latLon = fix.split(",");
			fix(app, Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
		}
		// After the fixes, prints the last known location, or null when none exists.
		Location last = service.get().locationfinder.getLocation();
		System.out.println("getLocation: " + (last == null ? null : last.getLatitude() + "," + last.getLongitude()));
		service.destroy();
	}
}
