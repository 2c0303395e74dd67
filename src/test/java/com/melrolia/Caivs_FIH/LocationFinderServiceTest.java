/*
 * Tests LocationFinderService and its LocationFinder. Each location fix is broadcast as a bundle
 * holding latitude and longitude until the service is destroyed. Updates stop once sixty seconds
 * have passed. getLocation picks the last known location from GPS, then network, then passive. The
 * receiver registered in setUp collects the bundles, while start and fix from
 * StartLocationFinderService do the host's part.
 */
package com.melrolia.Caivs_FIH;

import static com.melrolia.Caivs_FIH.StartLocationFinderService.fix;
import static com.melrolia.Caivs_FIH.StartLocationFinderService.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds one bundle per broadcast, in the order they arrive.
	 */
	private final List<Bundle> received = new ArrayList<Bundle>();

	@Before
	public void setUp() {
		StartLocationFinderService.receive(app, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getBundleExtra(LocationFinder.KEY_LOCATION));
			}
		});
	}

	@Test
	public void broadcastsEachFixUntilDestroyed() {
		ServiceController<LocationFinderService> service = start(app);
		fix(app, 25.03, 121.56);
		assertFalse(received.isEmpty());
		assertEquals(25.03, received.get(0).getDouble(LocationFinder.KEY_LAT), 0);
		assertEquals(121.56, received.get(0).getDouble(LocationFinder.KEY_LON), 0);
		// The static exist flag is true while the service is alive and is cleared when it is
		// destroyed.
		assertTrue(LocationFinderService.exist);

		service.destroy();
		received.clear();
		fix(app, 24.99, 121.30);
		// A fix after destroy produces no broadcast, which shows that the updates were
		// unregistered.
		assertTrue(received.isEmpty());
		assertFalse(LocationFinderService.exist);
	}

	@Test
	public void updatesStopAfterSixtySeconds() {
		start(app);
		// Advancing the main looper clock by 61 seconds runs any work scheduled within that time,
		// including the service's sixty-second stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		fix(app, 25.03, 121.56);
		assertTrue(received.isEmpty());
	}

	@Test
	public void getLocationPrefersGpsThenNetworkThenPassive() {
		LocationFinder finder = start(app).get().locationfinder;
		// With no provider holding a last known location, the result is null.
		assertNull(finder.getLocation());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Providers are added from least to most preferred, so each new one must take over. With
		// passive alone the result is passive; adding network gives network; adding GPS gives GPS.
		for (String provider : new String[] { LocationManager.PASSIVE_PROVIDER,
				LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			shadowOf(lm).setLastKnownLocation(provider, new Location(provider));
			assertEquals(provider, finder.getLocation().getProvider());
		}
	}
}
