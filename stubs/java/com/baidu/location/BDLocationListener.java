/* Stand-in for the Baidu location SDK's BDLocationListener: LocationClient hands each fix to it on the main thread. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
