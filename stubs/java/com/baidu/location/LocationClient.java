/*
 * Stand-in for the Baidu location SDK's LocationClient: a device stand-in. On start() the fix is
 * Android's last known location (gps provider first, then network) and, when the option asks for
 * it, the address from android.location.Geocoder. No fix gives type 62 with no address. The work
 * runs off the main thread; listeners are called on the main thread. With a scan span of 1000 ms
 * or more it reports again every span until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private Runnable locate = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					final BDLocation location = getLocation();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!started)
								return;
							for (BDLocationListener listener : listeners) {
								listener.onReceiveLocation(location);
							}
							if (option.scanSpan >= 1000) {
								handler.postDelayed(locate, option.scanSpan);
							}
						}
					});
				}
			}.start();
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		locate.run();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	private BDLocation getLocation() {
		BDLocation result = new BDLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			if (option.openGps) {
				fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (fix != null) {
				result.locType = BDLocation.TypeGpsLocation;
			} else {
				fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				result.locType = BDLocation.TypeNetWorkLocation;
			}
		} catch (SecurityException e) {
			// 没有定位权限，按无结果处理
			fix = null;
		}
		if (fix == null) {
			result.locType = BDLocation.TypeCriteriaException;
			return result;
		}
		result.latitude = fix.getLatitude();
		result.longitude = fix.getLongitude();
		result.radius = fix.getAccuracy();
		if (option.isNeedAddress) {
			try {
				List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address address = list.get(0);
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						sb.append(i == 0 ? "" : " ").append(address.getAddressLine(i));
					}
					if (sb.length() > 0) {
						result.addrStr = sb.toString();
					}
				}
			} catch (IOException e) {
				// 无地址服务时地址为空
			}
		}
		return result;
	}
}
