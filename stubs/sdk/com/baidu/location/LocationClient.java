/*
 * Stand-in for the Baidu location SDK's LocationClient, a device: there is no GPS here, so the
 * position it reports is a setting. The system property "stub.location" ("latitude,longitude")
 * wins over LOCATION in systemSetting.properties; an empty value means no fix, and then no
 * position is delivered. While started, start() and requestLocation() deliver the position to
 * the registered listeners on the main thread, and so does each scan span of the option while the
 * client stays started; a client stopped before the delivery gets none.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Reports the position again every scan span while the client is started. */
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (started && option != null && option.scanSpan > 0) {
				requestLocation();
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public void start() {
		started = true;
		requestLocation();
		main.removeCallbacks(scan);
		if (option != null && option.scanSpan > 0) {
			main.postDelayed(scan, option.scanSpan);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		final BDLocation fix = started ? currentFix() : null;
		if (fix == null) {
			return 1;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
		return 0;
	}

	static BDLocation currentFix() {
		String setting = System.getProperty("stub.location");
		if (setting == null) {
			Properties p = new Properties();
			try (InputStream in = LocationClient.class.getClassLoader().getResourceAsStream("systemSetting.properties")) {
				if (in != null) {
					p.load(in);
				}
			} catch (Exception e) {
				return null;
			}
			setting = p.getProperty("LOCATION", "");
		}
		String[] parts = setting.split(",");
		if (parts.length != 2) {
			return null;
		}
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
	}
}
