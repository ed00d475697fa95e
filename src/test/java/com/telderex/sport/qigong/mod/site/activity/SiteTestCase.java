/*
 * Shared setup for the site screen tests. locate() puts a fixed last known GPS fix into the shadow
 * LocationManager and a one-line address into AnyGeocoder. waitFor() keeps calling idle() until a
 * condition holds, and row() reads text from an adapter row. The Config annotation installs
 * AnyGeocoder for every subclass.
 */
package com.telderex.sport.qigong.mod.site.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telderex.sport.qigong.AppTestCase;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** 站点测试共用：设备位置与地址（地坛公园附近），等待后台线程回到主线程的结果 */
@Config(shadows = SiteTestCase.AnyGeocoder.class)
abstract class SiteTestCase extends AppTestCase {
	/**
	 * Robolectric's ShadowGeocoder answers per instance, but the stand-ins make their own
	 * Geocoder, so the device's answer is kept here for every instance.
	 */
	@Implements(Geocoder.class)
	public static class AnyGeocoder {
		/**
		 * Static, so all Geocoder instances share the answer set by the latest locate() call; the
		 * coordinates and the max count passed to getFromLocation are ignored.
		 */
		static List<Address> answer;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			return answer;
		}
	}

	static final String ADDRESS = "北京市东城区安定门外大街";

	static void locate() {
		// The same latitude and longitude come back as the site coordinates asserted in the map
		// intent of SiteStreetSiteDetailActivityTest.
		locate(39.9525, 116.4163);
	}

	static void locate(double latitude, double longitude) {
		Context c = RuntimeEnvironment.getApplication();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, ADDRESS);
		AnyGeocoder.answer = Collections.singletonList(a);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 300 times with 10 ms sleeps, about three seconds. On timeout it returns
		// without failing, so the caller's next assertion is what reports a load that never
		// finished.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
	}

	/** 列表第 i 行中 id 视图显示的文字 */
	static String row(ListView list, int i, int id) {
		// A new view is built from the adapter for row i instead of reading the ListView's
		// children, so this works even if the list was never laid out.
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
