/*
 * Builds the site requests. Each public method packs its arguments into a parameter map, adds the
 * session token from getToken(), and hands BASE_URL plus one of the method-name constants below to
 * NetUtil.sendHttpGet, returning that call's string unchanged. The class declares no instance
 * fields, so its methods can be called in any order.
 */
package com.telderex.sport.qigong.mod.site.logic.net;

import android.content.Context;

import com.telderex.sport.qigong.bean.SiteDistrictBean;
import com.telderex.sport.qigong.bean.SiteSearchConditionBean;
import com.telderex.sport.qigong.common.util.BaseUtil;
import com.telderex.sport.qigong.common.util.NetUtil;
import com.telderex.sport.qigong.net.BaseNetApi;

import java.util.HashMap;
import java.util.Map;

public class SiteNetApi extends BaseNetApi {

	// site.streetList 获取街道站点列表
	private static final String SITE_STREETLIST = "site.streetList";
	// site.districtSiteList 获取区域内的站点列表
	private static final String SITE_DISTRICTSITELIST = "site.districtSiteList";
	// site.nearbySite 获取附近的街道站点列表
	private static final String SITE_NEARBYSITE = "site.nearbySite";
	// site.getSiteInfo 获取场地详单信息
	private static final String SITE_GETSITEINFO = "site.getSiteInfo";
	
	// 根据站点名称/街道id、获取站点列表 
	private static final String SITE_SITELIST = "site.siteList";
	// 加入站点 
	private static final String SITE_JOINSITE = "site.joinSite";
	// 获取站点相册 
	private static final String SITE_SITEPHPTOLIST = "site.sitephptoList";
	// 签到站点 
	private static final String SITE_SITESIGNSITE = "site.signSite";

	public SiteNetApi(Context pContext) {
		super(pContext);
	}

	public String getSiteStreetList(SiteDistrictBean districtBean) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// A null districtBean fails here with a NullPointerException before any request is made.
		parp.put("district_id", districtBean.id);
		parp.put("token", getToken());
		return NetUtil.sendHttpGet(BASE_URL + SITE_STREETLIST, parp);
	}

	public String getDistrictSiteList(SiteSearchConditionBean conditionBean) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// A districtId of 0 or below leaves out the district filter, so the search is not limited
		// to one district.
		if (conditionBean.districtId > 0) {
			parp.put("district_id", conditionBean.districtId);
		}

		// The blank check trims the key but the untrimmed text is sent, so "  " is left out while
		// " park " goes out with its spaces.
		if (conditionBean.searchKey != null
				&& conditionBean.searchKey.trim().length() > 0) {
			parp.put("sitename", conditionBean.searchKey);
		}
		
		parp.put("longitude", conditionBean.curLongitude);
		parp.put("latitude", conditionBean.curLatitude);
		
		parp.put("token", getToken());
		return NetUtil.sendHttpGet(BASE_URL + SITE_DISTRICTSITELIST, parp);
	}

	public String getNearbySite(SiteSearchConditionBean conditionBean) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// Longitude goes in mapx and latitude in mapy.
		parp.put("mapx", conditionBean.curLongitude);
		parp.put("mapy", conditionBean.curLatitude);
		parp.put("token", getToken());
		return NetUtil.sendHttpGet(BASE_URL + SITE_NEARBYSITE, parp);
	}

	public String getStreetSiteDetail(long streetSiteId) {
		Map<String, Object> parp = new HashMap<String, Object>();
		parp.put("siteid", streetSiteId);
		parp.put("token", getToken());
		return NetUtil.sendHttpGet(BASE_URL + SITE_GETSITEINFO, parp);
	}
	
	public String getSiteList(long street_id, String sitename, double latitude,
			double longitude) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// Exactly one filter is sent, and a name wins over the street: for sitename "abc" the
		// street_id is dropped.
		if(BaseUtil.isEmpty(sitename)){
			parp.put("street_id", street_id);
		}else{
			parp.put("sitename", sitename);
		}
		parp.put("latitude", latitude);
		parp.put("longitude", longitude);
		parp.put("token", getToken());
		return NetUtil.sendHttpGet(BASE_URL + SITE_SITELIST, parp);
	}

	public String sendJoinSite(long siteid) {
		Map<String, Object> parp = new HashMap<String, Object>();
		parp.put("siteid", siteid);
		parp.put("token", getToken());
		return NetUtil.sendHttpGet(BASE_URL + SITE_JOINSITE, parp);
	}


	public String getSitePhptoList(long siteid) {
		Map<String, Object> parp = new HashMap<String, Object>();
		parp.put("siteid", siteid);
		parp.put("token", getToken());
		return NetUtil.sendHttpGet(BASE_URL + SITE_SITEPHPTOLIST, parp);
	}

	public String sendSignSite(double map_x, double map_y) {
		Map<String, Object> parp = new HashMap<String, Object>();
		// Unlike getNearbySite, these keys use underscores. The values pass through unchanged, so
		// the caller decides which coordinate is which.
		parp.put("map_x", map_x);
		parp.put("map_y", map_y);
		parp.put("token", getToken());
		return NetUtil.sendHttpGet(BASE_URL + SITE_SITESIGNSITE, parp);
	}

}
