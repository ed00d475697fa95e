/*
 * Thin pass-through to SiteNetApi for the site screens. Each method forwards its arguments
 * unchanged to the SiteNetApi method of the same name and returns that method's string as is. It
 * adds no parsing, caching or threading of its own.
 */
package com.telderex.sport.qigong.mod.site.logic;

import android.content.Context;

import com.telderex.sport.qigong.bean.SiteDistrictBean;
import com.telderex.sport.qigong.bean.SiteSearchConditionBean;
import com.telderex.sport.qigong.mod.site.logic.net.SiteNetApi;

public class SiteLogic {

	private Context mContext;
	private SiteNetApi netApi;

	public SiteLogic(Context pContext) {
		this.mContext = pContext;
		// Each SiteLogic builds its own SiteNetApi from the context it is given, and mContext is
		// used only for that.
		netApi = new SiteNetApi(mContext);
	}
	
	public String getSiteStreetList(SiteDistrictBean districtBean) {
		return netApi.getSiteStreetList(districtBean);
	}
	
	public String getDistrictSiteList(SiteSearchConditionBean conditionBean) {
		return netApi.getDistrictSiteList(conditionBean);
	}
	
	public String getNearbySite(SiteSearchConditionBean conditionBean) {
		return netApi.getNearbySite(conditionBean);
	}

	public String getStreetSiteDetail(long streetSiteId) {
		return netApi.getStreetSiteDetail(streetSiteId);
	}
	
	/**
	 * 根据站点名称/街道id、获取站点列表
	 */
	public String getSiteList(long street_id, String sitename, double latitude,
			double longitude) {
		// SiteNetApi decides which of street_id or sitename is sent: a non-empty sitename replaces
		// street_id.
		return netApi.getSiteList(street_id, sitename, latitude, longitude);
	}

	public String sendJoinSite(long siteid) {
		return netApi.sendJoinSite(siteid);
	}


	/**
	 * 获取站点相册，获取站点的照片列表
	 */
	public String getSitePhptoList(long siteid) {
		return netApi.getSitePhptoList(siteid);
	}

	public String sendSignSite(double map_x, double map_y) {
		return netApi.sendSignSite(map_x, map_y);
	}

}
