/* Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context that the GeoCoder stand-in needs. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context c) {
		context = c.getApplicationContext();
	}

	/** The context given to initialize; read by the GeoCoder stand-in. */
	public static Context getContext() {
		return context;
	}
}
