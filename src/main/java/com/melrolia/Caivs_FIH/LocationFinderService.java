/*
 * Started service that owns one LocationFinder, creating a new one on every start command and
 * exposing a static exist flag that is true between a start command and destruction.
 */
package com.melrolia.Caivs_FIH;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class LocationFinderService extends Service {
	Context context = this;
	public LocationFinder locationfinder;
	private static String TAG = "AutoRegistrationCAIVS";
	public static boolean exist = false;
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Log.v(TAG, "LocationFinderService Started command.");
		
		exist = true;
		
		// Stops the previous finder's updates first so a repeated start leaves only one listener
		// registered.
		if (locationfinder != null)
			locationfinder.removeUpdates();
		locationfinder = new LocationFinder(this,TAG);
		
		// START_STICKY asks the system to restart the service if its process is killed.
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
	    // Binding is not supported; the service is only started.
	    return null;
	}
	
	@Override
	public void onDestroy() {
		// Clears the flag before stopping location updates.
		exist = false;
		locationfinder.removeUpdates();
		Log.v(TAG, "LocationFinderService destroyed");
		super.onDestroy();
	}
	

}
