// Stand-in for the Baidu location SDK's LocationClient. Locations come from Android's
// LocationManager: the newest last known location of any provider ("gps" gives a GPS fix, any
// other a network fix), converted to the option's coordinate system, with the address from
// Geocoder when asked for; with none known the listeners get a "no location" result. Locating runs
// on a worker thread; listeners are called on the main thread, on start(), on requestLocation()
// and every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationClient {
	private static final String TAG = "LocationClient";

	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private ExecutorService worker;
	private volatile boolean started;

	private final Runnable repeat = new Runnable() {
		@Override
		public void run() {
			locate();
		}
	};

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		worker = Executors.newSingleThreadExecutor();
		locate();
	}

	public synchronized void stop() {
		started = false;
		mainHandler.removeCallbacks(repeat);
		if (worker != null) {
			worker.shutdownNow();
			worker = null;
		}
	}

	public boolean isStarted() {
		return started;
	}

	/** Locates once more now; does nothing unless started. */
	public synchronized void requestLocation() {
		if (started) {
			locate();
		}
	}

	private synchronized void locate() {
		if (!started || worker == null) {
			return;
		}
		final LocationClientOption current = option;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = find(current);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(location, current);
					}
				});
			}
		});
	}

	private void deliver(BDLocation location, LocationClientOption used) {
		if (!started) {
			return;
		}
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
		mainHandler.removeCallbacks(repeat);
		if (used.scanSpan >= 1000) {
			mainHandler.postDelayed(repeat, used.scanSpan);
		}
	}

	private BDLocation find(LocationClientOption opt) {
		BDLocation result = new BDLocation();
		Location newest = lastKnownLocation();
		if (newest == null) {
			result.setLocType(BDLocation.TypeCriteriaException);
			return result;
		}
		result.setLocType(LocationManager.GPS_PROVIDER.equals(newest.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		double[] latLon = Coordinates.convert(newest.getLatitude(), newest.getLongitude(), opt.coorType);
		result.setLatitude(latLon[0]);
		result.setLongitude(latLon[1]);
		if (opt.needAddress) {
			fillAddress(result, newest);
		}
		return result;
	}

	/** The newest last known location over all providers, null when none is known or allowed. */
	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				Log.w(TAG, "no last location from " + provider + ": " + e);
			}
		}
		return newest;
	}

	private void fillAddress(BDLocation result, Location location) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
				result.setAddress(a.getAdminArea(), city, a.getSubLocality(), a.getThoroughfare(),
						a.getSubThoroughfare());
			}
		} catch (IOException | IllegalArgumentException e) {
			Log.w(TAG, "no address for the location: " + e);
		}
	}
}
