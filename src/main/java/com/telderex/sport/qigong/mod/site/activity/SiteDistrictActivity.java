/*
 * Shows a screen for finding sports sites by Beijing district, by the user's nearby position or by
 * keyword, and lists the results. onCreate looks up the views, fills a fixed 19-entry district
 * list into labels 0 to 18, wires the listeners and starts Baidu location. The first location fix
 * stores the coordinates and address, then clicks label 0, which runs GetNearDataTask; the other
 * labels and the search button run DetailTask with a condition bean. Both tasks share mDataList,
 * mAdapter, latitude and longitude: they clear the list before the request, then replace it with
 * rows parsed from the JSON reply. Tapping a row that is not marked as district info opens the
 * street detail screen.
 */
package com.telderex.sport.qigong.mod.site.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.SiteDistrictStreetBean;
import com.telderex.sport.qigong.bean.SiteSearchConditionBean;
import com.telderex.sport.qigong.common.util.AppUtil;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.site.adapter.SiteDistrictStreetListAdapter;
import com.telderex.sport.qigong.mod.site.logic.SiteLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运动场地 功能描述 -按区查询
 */
public class SiteDistrictActivity extends BaseActivity {
    private Button btn_search;
    private EditText et_search_key;
    /**
     * Label currently drawn in the selected color; null until the first label click, so that click
     * has no previous label to reset.
     */
    private TextView curent_tv;
    // 我的位置
    private RelativeLayout rl_mylocation;
	private TextView tv_address;
	
    /**
     * Label n shows entry n of siteDistrictBeanList: label 0 is the nearby entry and labels 1 to
     * 18 are districts; label 19 has no entry, and a click on it starts nothing.
     */
    private TextView tv_district_0;
    private TextView tv_district_1;
    private TextView tv_district_2;
    private TextView tv_district_3;
    private TextView tv_district_4;
    private TextView tv_district_5;
    private TextView tv_district_6;
    private TextView tv_district_7;
    private TextView tv_district_8;
    private TextView tv_district_9;
    private TextView tv_district_10;
    private TextView tv_district_11;
    private TextView tv_district_12;
    private TextView tv_district_13;
    private TextView tv_district_14;
    private TextView tv_district_15;
    private TextView tv_district_16;
    private TextView tv_district_17;
    private TextView tv_district_18;
    private TextView tv_district_19;

    /**
     * Running nearby task, kept so a new click can cancel it before starting another.
     */
    private GetNearDataTask getNearDataTask;
    
    private SiteLogic logic;
    private ListView lv_datas;
    private SiteDistrictStreetListAdapter mAdapter;
	/**
	 * Backing list for mAdapter; tasks clear it before a request and swap in a new list
	 * afterwards, and the row click handler indexes into it, so it must stay the list the adapter
	 * shows.
	 */
	private List<SiteDistrictStreetBean> mDataList;
	/**
	 * Running district or keyword task; it is cancelled before a new one starts, and a cancelled
	 * AsyncTask skips onPostExecute, so only the latest request fills the list.
	 */
	private DetailTask mTask;
	/**
	 * Condition built by the keyword search button; district clicks use a local bean taken from
	 * siteDistrictBeanList instead.
	 */
	private SiteSearchConditionBean bean;
	int i;
	// 北京所有区信息
	List<SiteSearchConditionBean> siteDistrictBeanList = new ArrayList<SiteSearchConditionBean>();
    // 百度
	private BDLocation location;
    LocationClient mLocClient;
    private LocationClientOption option;
    /**
     * Shared handler for all twenty district labels: it maps the clicked view to a list entry and
     * a query kind, moves the highlight, then starts the matching task.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public  void onClick(View v) {
            Resources resource = mContext.getResources();
			TextView lastSelectTv = curent_tv;
			SiteSearchConditionBean bean = null;
			// -1 means no query, 0 a nearby search and 1 a district search; the value picks the
			// branch after the switch.
			int data_flag = -1;
			// The keyword is cleared on every label click, so the box never shows a keyword that
			// does not match the listed results.
			et_search_key.setText("");// 一键文本清空
			switch (v.getId()) {
			case R.id.tv_district_0:
				bean = siteDistrictBeanList.get(0);
				curent_tv = tv_district_0;
				data_flag = 0;// 附近
				break;
			case R.id.tv_district_1:
				bean = siteDistrictBeanList.get(1);
				curent_tv = tv_district_1;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_2:
				bean = siteDistrictBeanList.get(2);
				curent_tv = tv_district_2;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_3:
				bean = siteDistrictBeanList.get(3);
				curent_tv = tv_district_3;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_4:
				bean = siteDistrictBeanList.get(4);
				curent_tv = tv_district_4;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_5:
				bean = siteDistrictBeanList.get(5);
				curent_tv = tv_district_5;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_6:
				bean = siteDistrictBeanList.get(6);
				curent_tv = tv_district_6;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_7:
				bean = siteDistrictBeanList.get(7);
				curent_tv = tv_district_7;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_8:
				bean = siteDistrictBeanList.get(8);
				curent_tv = tv_district_8;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_9:
				bean = siteDistrictBeanList.get(9);
				curent_tv = tv_district_9;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_10:
				bean = siteDistrictBeanList.get(10);
				curent_tv = tv_district_10;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_11:
				bean = siteDistrictBeanList.get(11);
				curent_tv = tv_district_11;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_12:
				bean = siteDistrictBeanList.get(12);
				curent_tv = tv_district_12;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_13:
				bean = siteDistrictBeanList.get(13);
				curent_tv = tv_district_13;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_14:
				bean = siteDistrictBeanList.get(14);
				curent_tv = tv_district_14;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_15:
				bean = siteDistrictBeanList.get(15);
				curent_tv = tv_district_15;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_16:
				bean = siteDistrictBeanList.get(16);
				curent_tv = tv_district_16;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_17:
				bean = siteDistrictBeanList.get(17);
				curent_tv = tv_district_17;
				data_flag = 1;//按区域查询
				break;
			case R.id.tv_district_18:
				bean = siteDistrictBeanList.get(18);
				curent_tv = tv_district_18;
				data_flag = 1;//按区域查询
				break;
			// There is no entry at index 19, so the flag stays -1, neither branch below runs and
			// curent_tv keeps its previous label.
			case R.id.tv_district_19:// 未预留
				data_flag = -1;//占位
				break;
			}
			// Example: tapping label 3 sets bean to the 朝阳区 entry and the flag to 1, so the
			// previous label returns to the normal color, label 3 gets the selected color and a
			// DetailTask for that bean starts.
			if (data_flag ==0) {
				if (lastSelectTv != null) {
					lastSelectTv.setTextColor(resource
							.getColor(R.color.site_index_label_n));
				}
				curent_tv.setTextColor(resource
						.getColor(R.color.site_index_label_s));
				// 附近
				if(getNearDataTask != null){// 取消上个请求
				getNearDataTask.cancel(true);
				getNearDataTask = null;
				}
				getNearDataTask = new GetNearDataTask();
				getNearDataTask.execute();
			}else if (data_flag ==1) {
				if (lastSelectTv != null) {
					lastSelectTv.setTextColor(resource
							.getColor(R.color.site_index_label_n));
				}
				curent_tv.setTextColor(resource
						.getColor(R.color.site_index_label_s));
				// 按区域查询
				if(mTask != null){
					mTask.cancel(true);
					mTask = null;
				}
				mTask = new DetailTask(bean);
				mTask.execute();
			}
		}
	};

	/**
	 * Order matters: initViews must run before initListeners, which attaches to the views it looks
	 * up, and initLocationInfo comes last because the first fix clicks tv_district_0, which needs
	 * the district list and its listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_district_index);
		mContext = this;
		logic = new SiteLogic(mContext);
		
		initViews();
		initListeners();
		initLocationInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the keyword each time the screen comes back to the front, for example on return
		// from the detail screen.
		et_search_key.setText("");
	}

	@Override
	protected void onDestroy() {
		// Stops the location client so no further fixes reach the listener after the activity is
		// gone.
		mLocClient.stop();
		super.onDestroy();
	}
	// 初始化北京所有区信息
	private void initSiteDistrictList() {
		// 附近
		siteDistrictBeanList.add(new SiteSearchConditionBean(262144L,
				" 附近"));
		// 110101000000 东城区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110101000000L,
				"东城区"));
		// 110102000000 西城区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110102000000L,
				"西城区"));
		// 110105000000 朝阳区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110105000000L,
				"朝阳区"));
		// 110106000000 丰台区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110106000000L,
				"丰台区"));
		// 110107000000 石景山区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110107000000L,
				"石景山区"));
		// 110108000000 海淀区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110108000000L,
				"海淀区"));
		// 110109000000 门头沟区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110109000000L,
				"门头沟区"));
		// 110111000000 房山区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110111000000L,
				"房山区"));
		// 110112000000 通州区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110112000000L,
				"通州区"));
		// 110113000000 顺义区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110113000000L,
				"顺义区"));
		// 110114000000 昌平区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110114000000L,
				"昌平区"));
		// 110115000000 大兴区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110115000000L,
				"大兴区"));
		// 110116000000 怀柔区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110116000000L,
				"怀柔区"));
		// 110117000000 平谷区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110117000000L,
				"平谷区"));
		// 110228000000 密云区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110228000000L,
				"密云区"));
		// 110229000000 延庆区
		siteDistrictBeanList.add(new SiteSearchConditionBean(110229000000L,
				"延庆区"));
		// 110331000000 燕山
		siteDistrictBeanList.add(new SiteSearchConditionBean(110331000000L,
				"燕山"));
		// 110441000000 亦庄
		siteDistrictBeanList.add(new SiteSearchConditionBean(110441000000L,
				"亦庄"));
		//初始化文本
		for (int i = 0; i < 19; i++) {
			// Index i pairs list entry i with label i; the loop ends at 18, so tv_district_19
			// keeps the text the layout gives it.
			SiteSearchConditionBean bean = siteDistrictBeanList.get(i);
			TextView districtTv = null;
			switch (i) {
			case 0:
				districtTv = tv_district_0;
				break;
			case 1:
				districtTv = tv_district_1;
				break;
			case 2:
				districtTv = tv_district_2;
				break;
			case 3:
				districtTv = tv_district_3;
				break;
			case 4:
				districtTv = tv_district_4;
				break;
			case 5:
				districtTv = tv_district_5;
				break;
			case 6:
				districtTv = tv_district_6;
				break;
			case 7:
				districtTv = tv_district_7;
				break;
			case 8:
				districtTv = tv_district_8;
				break;
			case 9:
				districtTv = tv_district_9;
				break;
			case 10:
				districtTv = tv_district_10;
				break;
			case 11:
				districtTv = tv_district_11;
				break;
			case 12:
				districtTv = tv_district_12;
				break;
			case 13:
				districtTv = tv_district_13;
				break;
			case 14:
				districtTv = tv_district_14;
				break;
			case 15:
				districtTv = tv_district_15;
				break;
			case 16:
				districtTv = tv_district_16;
				break;
			case 17:
				districtTv = tv_district_17;
				break;
			case 18:
				districtTv = tv_district_18;
				break;
			case 19:
				districtTv = tv_district_19;
				break;
			}
			// Every entry was just created above, so each of labels 0 to 18 takes the name and the
			// normal color.
			if (bean != null) {
				districtTv.setText(bean.districtName);
		        districtTv.setTextColor(getResources().getColor(R.color.site_index_label_n));
			} else {
				districtTv.setText("");
			}

		}

	}
	
		// 初始化数据
	private void initViews() {
		// Sets the shared header title and back button provided by BaseActivity.
		setHeaderTitle(R.string.header_title_site_search);
		setHeaderBack();

		et_search_key = (EditText) findViewById(R.id.et_search_key);
		btn_search = (Button) findViewById(R.id.btn_search);
		
		rl_mylocation = (RelativeLayout) findViewById(R.id.rl_mylocation);
		
		// 北京所有区与附近数据
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_district_0 = (TextView) findViewById(R.id.tv_district_0);
		tv_district_1 = (TextView) findViewById(R.id.tv_district_1);
		tv_district_2 = (TextView) findViewById(R.id.tv_district_2);
		tv_district_3 = (TextView) findViewById(R.id.tv_district_3);
		tv_district_4 = (TextView) findViewById(R.id.tv_district_4);
		tv_district_5 = (TextView) findViewById(R.id.tv_district_5);
		tv_district_6 = (TextView) findViewById(R.id.tv_district_6);
		tv_district_7 = (TextView) findViewById(R.id.tv_district_7);
		tv_district_8 = (TextView) findViewById(R.id.tv_district_8);
		tv_district_9 = (TextView) findViewById(R.id.tv_district_9);
		tv_district_10 = (TextView) findViewById(R.id.tv_district_10);
		tv_district_11 = (TextView) findViewById(R.id.tv_district_11);
		tv_district_12 = (TextView) findViewById(R.id.tv_district_12);
		tv_district_13 = (TextView) findViewById(R.id.tv_district_13);
		tv_district_14 = (TextView) findViewById(R.id.tv_district_14);
		tv_district_15 = (TextView) findViewById(R.id.tv_district_15);
		tv_district_16 = (TextView) findViewById(R.id.tv_district_16);
		tv_district_17 = (TextView) findViewById(R.id.tv_district_17);
		tv_district_18 = (TextView) findViewById(R.id.tv_district_18);
		tv_district_19 = (TextView) findViewById(R.id.tv_district_19);
		
		// The adapter receives mDataList itself, which is why the tasks clear that same list and
		// then hand any new list back through setDataList.
		lv_datas = (ListView) findViewById(R.id.lv_list);
		mDataList = new ArrayList<SiteDistrictStreetBean>();
		mAdapter = new SiteDistrictStreetListAdapter(mContext, mDataList);
		// The district list is filled last, after every label has been looked up, because it
		// writes into those labels.
		lv_datas.setAdapter(mAdapter);
		// 初始化北京所有区信息
		initSiteDistrictList();

	}

    // 设置普通监听器
	private void initListeners() {
        // Every label uses the one shared handler, which tells them apart by view id.
        tv_district_0.setOnClickListener(onClickListener);
        tv_district_1.setOnClickListener(onClickListener);
        tv_district_2.setOnClickListener(onClickListener);
        tv_district_3.setOnClickListener(onClickListener);
        tv_district_4.setOnClickListener(onClickListener);
        tv_district_5.setOnClickListener(onClickListener);
        tv_district_6.setOnClickListener(onClickListener);
        tv_district_7.setOnClickListener(onClickListener);
        tv_district_8.setOnClickListener(onClickListener);
        tv_district_9.setOnClickListener(onClickListener);
        tv_district_10.setOnClickListener(onClickListener);
        tv_district_11.setOnClickListener(onClickListener);
        tv_district_12.setOnClickListener(onClickListener);
        tv_district_13.setOnClickListener(onClickListener);
        tv_district_14.setOnClickListener(onClickListener);
        tv_district_15.setOnClickListener(onClickListener);
        tv_district_16.setOnClickListener(onClickListener);
        tv_district_17.setOnClickListener(onClickListener);
        tv_district_18.setOnClickListener(onClickListener);
        tv_district_19.setOnClickListener(onClickListener);
		
		lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 带出数据
				SiteDistrictStreetBean bean = mDataList.get(position);
				// 子详情
				if(!bean.isDistrictInfoFlag){
					// Only rows whose isDistrictInfoFlag is false open the detail screen, passing
					// the row id under "param_long_street_id"; taps on district info rows are
					// ignored.
					Intent intent = new Intent(mContext,
							SiteStreetSiteDetailActivity.class);
					intent.putExtra("param_long_street_id", bean.id);
					startActivity(intent);
				}
			}
			
		});
		
		// 按关键字查询
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchKey = et_search_key.getText().toString();
				// An empty keyword shows a toast and sends no request.
				if (TextUtils.isEmpty(searchKey)) {
					showToast("查询条件不能为空！");
				} else {
					if(mTask != null){
						mTask.cancel(true);
						mTask = null;
					}
					// A fresh bean holds only the keyword; DetailTask adds the current coordinates
					// before calling getDistrictSiteList.
					bean = new SiteSearchConditionBean();
					bean.searchKey = searchKey;
					mTask = new DetailTask(bean);
					mTask.execute();
					// The keyboard is hidden after the request starts so the result list is
					// visible.
					AppUtil.hiddenSoftInput(SiteDistrictActivity.this);
				}
				
			}
		});
		// 我的位置- 定位
		rl_mylocation.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Resetting the flag lets the listener act on the next fix again, so tapping this
				// row refreshes the address and reruns the nearby search.
				isFirstLoc = true;
				initLocationInfo();
			}
		});
	}

	// ---------------------------定位-------------------------------
			
	// 定位
	private void initLocationInfo(){
        // Each call stops the running client, then builds and starts a new one with a new listener.
        if (mLocClient != null) {
        	mLocClient.stop();
        }
        mLocClient = new LocationClient(this);
        //设置定位条件
        mLocClient.registerLocationListener( new MyLocationListenner()); //注册监听函数
        option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll"); //设置坐标类型
        // Fixes arrive every 1000 ms, but the listener acts only on the first one after each
        // start.
        option.setScanSpan(1000);// 定位间隔1000毫秒
        // The address is requested because the listener shows getAddrStr and takes coordinates
        // only when it is present.
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        
	}
	/**
	 * Gate read and cleared by the listener, set again by the my-location click.
	 */
	boolean isFirstLoc = true; // 是否首次定位
    private String address;

	/**
	 * Coordinates start at 0.0 and keep their last values until a fix with an address arrives;
	 * both tasks read them when they run.
	 */
	private double latitude = 0.0;

	private double longitude = 0.0;
  
	public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix returns before the flag is cleared, so the next fix is still handled.
            if (location == null)
                return;
            // Every later periodic fix returns here until isFirstLoc is reset.
            if(!isFirstLoc) return;// 只处理首次定位结果
            isFirstLoc = false;
            int resultType = location.getLocType();
            Log.i(TAG, "onReceiveLocation: location.getLocType()----------------------"+resultType);
            address = location.getAddrStr();
            // Coordinates are taken only when the fix carries an address; otherwise the nearby
            // search below runs with the previous values, 0.0 and 0.0 on the first start.
            if(address !=null){
			longitude = location.getLongitude();
			latitude = location.getLatitude();
            Log.i(TAG, "onReceiveLocation: address不为null----"+address);
            }
            /** Gps坐标 */
            if(location.getLocType()== BDLocation.TypeGpsLocation){
            	showToast("gps定位成功");
            	tv_address.setText(address);
            }else if(location.getLocType()== BDLocation.TypeNetWorkLocation){
            	/** 网络定位结果 */
            	showToast("网络定位成功");
            	tv_address.setText(address);
                
            }else if(location.getLocType()== BDLocation.TypeOffLineLocation){
            	/** 离线定位结果 */
            	showToast("离线定位成功");
            	tv_address.setText(address);
            }else if(location.getLocType()== BDLocation.TypeCriteriaException){
            	showToast("定位失败，请确保定位权限开启");
            	tv_address.setText("点击重新定位");
            }else if(location.getLocType() == BDLocation.TypeNetWorkException){
            	showToast("定位失败，请检查网络是否通畅");
            	tv_address.setText("点击重新定位");
            }
            // Simulates a tap on the nearby label, so every handled fix, success or failure,
            // highlights label 0 and starts a GetNearDataTask with the stored coordinates.
            tv_district_0.performClick();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        
        }
	}
    /**
	 * 按当前坐标查询附近场地
	 * 
	 */
	class GetNearDataTask extends AsyncTask<Object, Integer, String> {
		/**
		 * Set in doInBackground and read in onPostExecute to choose which message, if any, to
		 * show.
		 */
		private boolean hasNetwork = false;
		private Exception mException;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Emptying the shown list on the main thread makes the previous results disappear
			// while the request runs.
			mDataList.clear();
			mAdapter.setDataList(mDataList);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected String doInBackground(Object... params) {
			String jsonStr = null;
			// 获取json字符串
			try {
				// A state of 0 is treated as no connection and no request is made; any other value
				// sends the request.
				int netStatus = DeviceUtil.getNetworkState(mContext);
				if (netStatus == 0) {
					hasNetwork = false;
				} else {
					hasNetwork = true;
					// The condition bean is built from the stored longitude and latitude at the
					// moment the task runs.
					jsonStr = logic
							.getNearbySite(new SiteSearchConditionBean(longitude,latitude));
				}
			} catch (Exception e) {
				// The exception is kept for onPostExecute, which shows its message on the main
				// thread.
				mException = e;
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// Messages are checked in order: no network first, then a request exception, then the
			// reply itself; an empty reply shows nothing.
			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (mException != null) {
				showToast(mException.getMessage());
			} else {
				if (!TextUtils.isEmpty(jsonStr)) {
					// Any JSON error, including a missing "data" array, ends in the empty catch
					// and leaves the list as cleared in onPreExecute.
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// A false "success" shows the reply's "error_code" text and leaves the
						// list empty.
						if (jsonObj.getBoolean("success")) {
							// Each reply builds a new list and hands it to the adapter, keeping
							// mDataList and the adapter on the same list for row clicks.
							mDataList = new ArrayList<SiteDistrictStreetBean>();
							JSONArray jsonArray = jsonObj
									.optJSONArray("data");

							for (int i = 0; i < jsonArray.length(); i++) {
								SiteDistrictStreetBean bean = new SiteDistrictStreetBean(
										jsonArray.getJSONObject(i));
								mDataList.add(bean);
							}
							mAdapter.setDataList(mDataList);
							mAdapter.notifyDataSetChanged();
						} else {
							showToast(jsonObj
									.getString("error_code"));
						}
					} catch (Exception e) {

					}
				}
			}
		}
	}
	/**
	 * 按区域编号查询场地街道信息
	 * 
	 */
	class DetailTask extends AsyncTask<Object, Integer, String> {
		private boolean hasNetwork = false;
		private Exception mException;
		/**
		 * Condition for this request; doInBackground writes the current coordinates into it.
		 */
		private SiteSearchConditionBean bean;
		
		/**
		 * The bean is a district entry from siteDistrictBeanList or a keyword bean from the search
		 * button.
		 */
		public DetailTask(SiteSearchConditionBean bean){
			this.bean = bean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Same clearing as the nearby task, so stale rows vanish as soon as a new query
			// starts.
			mDataList.clear();
			mAdapter.setDataList(mDataList);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected String doInBackground(Object... params) {
			String jsonStr = null;
			// 获取json字符串
			try {
				int netStatus = DeviceUtil.getNetworkState(mContext);
				if (netStatus == 0) {
					hasNetwork = false;
				} else {
					hasNetwork = true;
					// The coordinates are written into the caller's bean, so a district entry in
					// siteDistrictBeanList carries the latest position after each search.
					bean.curLatitude = latitude;
		    		bean.curLongitude = longitude;
					jsonStr = logic
							.getDistrictSiteList(bean);
				}
			} catch (Exception e) {
				mException = e;
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (mException != null) {
				showToast(mException.getMessage());
			} else {
				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// Same reply handling as the nearby task: the rows from "data" replace the
						// list, otherwise "error_code" is shown.
						if (jsonObj.getBoolean("success")) {
							mDataList = new ArrayList<SiteDistrictStreetBean>();
							JSONArray jsonArray = jsonObj
									.optJSONArray("data");

							for (int i = 0; i < jsonArray.length(); i++) {
								SiteDistrictStreetBean bean = new SiteDistrictStreetBean(
										jsonArray.getJSONObject(i));
								mDataList.add(bean);
							}
							mAdapter.setDataList(mDataList);
							mAdapter.notifyDataSetChanged();
						} else {
							showToast(jsonObj
									.getString("error_code"));
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
