/*
 * Stand-in for the Baidu map SDK's GeoCoder: a reverse look-up through android.location.Geocoder
 * (with the context given to SDKInitializer), run off the main thread and answered to the
 * listener on the main thread. No address gives RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

	private Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = option.location;
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(SDKInitializer.getContext()).getFromLocation(result.location.latitude, result.location.longitude, 1);
					if (list != null && !list.isEmpty()) {
						Address address = list.get(0);
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							sb.append(i == 0 ? "" : " ").append(address.getAddressLine(i));
						}
						if (sb.length() > 0) {
							result.address = sb.toString();
						}
					}
				} catch (IOException e) {
					// 无地址服务时按未找到处理
				}
				if (result.address == null) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// destroy() 之后不再回调
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
	}

	public void destroy() {
		listener = null;
	}
}
