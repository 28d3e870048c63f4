// Stand-in for the location SDK's client (a device): the host's side sets the device's position
// with setDeviceLocation; a started client hands it to its listeners on start and every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation deviceLocation;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Sets the position the device reports; null means no fix. */
	public static void setDeviceLocation(BDLocation location) {
		deviceLocation = location;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			BDLocation location = deviceLocation;
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};
}
