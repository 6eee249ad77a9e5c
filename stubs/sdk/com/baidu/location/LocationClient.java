/*
 * Stand-in for the Baidu Location SDK's LocationClient, which no registry serves.
 * Here no positioning happens: the fix is made up from Java system properties, read each time a
 * fix is delivered:
 *   renter.location.city  city name as the SDK reports it, with its suffix  (default "上海市";
 *                         the app strips R.string.city and looks the rest up in t_city, "上海")
 *   renter.location.lat   bd09ll latitude                                   (default 31.2304)
 *   renter.location.lng   bd09ll longitude                                  (default 121.4737)
 *   renter.location.none  "true": every fix is delivered as null (no position available)
 * start() posts a fix to the main Looper, so listeners registered before that message runs get it;
 * requestLocation() on a started client posts one too (at most one is pending at a time). While
 * started, a scan span of 1000 ms or more repeats the fix at that interval. stop() cancels all of
 * it; a stopped client delivers nothing. Listeners are called on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationClientOption option;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation fix = currentFix();
			// A copy, because a listener may unregister itself (and stop the client) in its callback
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(fix);
			}
			if (started && option != null && option.scanSpan >= 1000) {
				handler.postDelayed(deliver, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context, LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		post();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/**
	 * @return 0 when a fix is on its way, 1 when the client is not started (nothing is delivered)
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		post();
		return 0;
	}

	// A fix still waiting (the first one, or a repeat) is replaced by one posted now
	private void post() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	private static BDLocation currentFix() {
		if ("true".equals(System.getProperty("renter.location.none"))) {
			return null;
		}
		String city = System.getProperty("renter.location.city", "上海市");
		double lat = Double.parseDouble(System.getProperty("renter.location.lat", "31.2304"));
		double lng = Double.parseDouble(System.getProperty("renter.location.lng", "121.4737"));
		return new BDLocation(city, lat, lng);
	}
}
