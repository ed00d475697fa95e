/*
 * Shows a venue on a Baidu map and, by the "From" extra, offers either navigation to it in an
 * external map app (1) or marking the site with the device's position (2). onCreate reads the
 * passed coordinates and address, starts the location client and reverse-geocodes the passed
 * point; the result draws a marker only in mode 1. The location listener keeps
 * locLongitude/locLatitude set to the latest usable fix, and GetLocationTask sends them to the
 * server off the main thread, finishing the screen on success. onDestroy releases the map,
 * location client and geocoder, and nulls mMapView so late fixes are ignored.
 */
package com.telderex.sport.qigong.mod.site.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.site.logic.SiteLogic;

import org.json.JSONObject;

/**
 * @name 场馆地图Activity
 */
public class SiteMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    /**
     * Extra keys the caller uses to pass the venue's longitude, latitude and address; coordinates
     * that are not passed default to 0.
     */
    public static final String PARAM_DOU_LONGITUDE = "param_dou_longitude";
    public static final String PARAM_DOU_LATITUDE = "param_dou_latitude";
    public static final String PARAM_STR_ADDRESS = "param_str_address";

    private String jsonStr;
    private String paramAddress;
    private Intent intent;
    private Button navi, mark;
    private MapView mMapView;

    /**
     * Holds the latest mark request; each tap cancels the previous task before starting a new one,
     * so only the newest task is kept.
     */
    private GetLocationTask getLocationTask;
    private SiteLogic logic;
    private double paramLongitude;
    private double paramLatitude;
    // 最新定位（收到定位前为传入的坐标），标记站点时发送
    private double locLongitude;
    private double locLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialized before setContentView, because the layout inflates the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.site_map);

        intent = getIntent();
        if (intent != null) {
            paramLongitude = intent.getDoubleExtra(PARAM_DOU_LONGITUDE, 0);
            paramLatitude = intent.getDoubleExtra(PARAM_DOU_LATITUDE, 0);
            paramAddress = intent.getStringExtra(PARAM_STR_ADDRESS);
        }
        // Seeding the device-position fields with the passed coordinates means a mark tap before
        // any fix arrives sends the venue's own coordinates.
        locLongitude = paramLongitude;
        locLatitude = paramLatitude;

        logic = new SiteLogic(this);

        // initViews also starts the location client through initLocationInfo, so fixes can reach
        // the listener as soon as onCreate returns.
        initViews();
        initListeners();

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        // LatLng takes latitude first, then longitude; with no extras this point is (0, 0).
        LatLng ptCenter = new LatLng(paramLatitude, paramLongitude);
        // The answer arrives in onGetReverseGeoCodeResult, which only draws when From is 1.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

    }

    @Override
    protected void onPause() {
        // The Baidu MapView must be told about pause, resume and destroy so it can stop and
        // restart its rendering with the activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the map is destroyed. Setting mMapView to null
        // afterwards makes any late fix return early in the listener.
        destroyLocationInfo();

        mMapView.onDestroy();
        mSearch.destroy();

        mMapView = null;

        super.onDestroy();
    }

    private void initViews() {
        navi = (Button) findViewById(R.id.btn_navi);
        mark = (Button) findViewById(R.id.btn_mark);

        // From = 1 shows only the navigate button and From = 2 only the mark button; any other
        // value leaves both as the layout defines them. INVISIBLE keeps the hidden button's space
        // in the layout.
        if (intent.getIntExtra("From", 0) == 1) {

            navi.setVisibility(View.VISIBLE);
            mark.setVisibility(View.INVISIBLE);

        } else if (intent.getIntExtra("From", 0) == 2) {

            navi.setVisibility(View.INVISIBLE);
            mark.setVisibility(View.VISIBLE);
        }

        setHeaderTitle(R.string.header_title_site_map);
        setHeaderBack();

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // initLocationInfo uses mBaiduMap, so it must run after getMap has filled that field.
        initLocationInfo();
    }

    private void initListeners() {

        navi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Navigation uses the venue coordinates and address passed in, not the device's
                // current fix.
                openThirdMap(paramLatitude, paramLongitude, paramAddress);

            }
        });
        mark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (getLocationTask != null) {
                    getLocationTask.cancel(true);
                    getLocationTask = null;
                }

                getLocationTask = new GetLocationTask();
                getLocationTask.execute();

            }

        });

    }

    GeoCoder mSearch = null;

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Called for forward geocoding; this activity only ever issues reverse geocode requests,
        // so this path shows a marker and the coordinates only if such a result is delivered.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            // clear removes earlier overlays so only one marker is shown, and setMapStatus
            // re-centres on it without animation.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

            // %f prints six decimals, e.g. latitude 39.9 appears as 39.900000.
            String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
            Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @name 打开第三方地图
     */
    private void openThirdMap(double lat, double lon, String title) {
        try {
            StringBuilder sbUri = new StringBuilder();
            // A geo: URI takes latitude,longitude. The caller passes paramLatitude as the first
            // argument, so it is written first, e.g. geo:39.9,116.4?q=<address>. The address is
            // appended URI-encoded.
            sbUri.append("geo:").append(lat).append(",").append(lon).append("?q=").append(Uri.encode(title));
            // If no installed app can handle the geo: Intent, startActivity throws, and the catch
            // shows the no-map-app toast.
            Uri mUri = Uri.parse(sbUri.toString());
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            startActivity(mIntent);
        } catch (Exception e) {
            showToast("您未安装地图，不能查看！");
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only navigation mode draws the venue marker. In mark mode the result is ignored and the
        // map shows only the device location layer.
        if (intent.getIntExtra("From", 0) == 1) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            } else {
                mBaiduMap.clear();
                mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

                Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();

            }
        }

    }

    BaiduMap mBaiduMap;
    // UI相关
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;

    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Only the first received location recentres the map; later fixes just move the location dot
     * so the user's panning is not undone.
     */
    boolean isFirstLoc = true;


    private void initLocationInfo() {

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is registered before start so the first fix is delivered to it.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is Baidu's latitude/longitude system, the same one the map draws in, so fixes can
        // be shown without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix roughly every 1000 ms, so the listener keeps firing until
        // destroyLocationInfo stops the client.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 
     * @name 销毁定位信息
     */
    private void destroyLocationInfo() {
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The accuracy circle uses the fix radius; the heading is a fixed value, not taken
            // from the fix.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            int type = location.getLocType();
            // The dot is drawn for any location received, but only GPS, network and offline fixes
            // update the coordinates the mark task sends, so other result types never overwrite
            // the last usable position.
            if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation) {
                locLongitude = location.getLongitude();
                locLatitude = location.getLatitude();
            }
            // The first location received, whatever its type, animates the map to the device.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    // ------------------------------------------------------------标记场馆Start

    class GetLocationTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set on the background thread and read in onPostExecute, which picks the toast to show.
         */
        private boolean hasNetwork = false;
        private Exception mException;

        @Override
        protected String doInBackground(Object... params) {
            // A network state of 0 is treated as no connection, and no request is made.
            if (DeviceUtil.getNetworkState(mContext) == 0) {
                hasNetwork = false;
            } else {
                hasNetwork = true;

                // Sends the device's latest fix, or the coordinates passed in until one arrives.
                try {
                    // Longitude is passed before latitude. The response is stored in the
                    // activity's jsonStr field and also returned.
                    jsonStr = logic.sendSignSite(locLongitude, locLatitude);
                } catch (Exception e) {
                    mException = e;
                }

            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // The checks run in order: missing network first, then any exception's message, then
            // the server response.
            if (!hasNetwork) {
                showToast("没有网络连接......");
            } else if (mException != null) {
                showToast(mException.getMessage());
            } else if (!TextUtils.isEmpty(jsonStr)) {

                // The response must be JSON with a boolean success, and true finishes the screen.
                // An empty response shows nothing; a parse error or a missing key shows the failure.
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    boolean success = object.getBoolean("success");

                    if (success) {
                        showToast("站点标记成功");
                        SiteMapActivity.this.finish();
                    } else {
                        showToast("站点标记失败");
                    }

                } catch (Exception e) {
                    showToast("站点标记失败");
                }
            }
        }

    }
    // ------------------------------------------------------------标记场馆END

}
