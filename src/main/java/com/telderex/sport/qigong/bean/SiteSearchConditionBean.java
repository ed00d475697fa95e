/*
 * Serializable set of site search filters: current position, district and search keyword. Each
 * constructor fills one group and leaves the rest at defaults; the position constructor, for
 * example, leaves districtId at 0 and districtName and searchKey null.
 */
package com.telderex.sport.qigong.bean;

import java.io.Serializable;

/**
 * @ClassName SiteSearchConditionBean
 * @Description 所有条件进行筛选的时候的条件对象
 * 
 */
public class SiteSearchConditionBean implements Serializable {
	private static final long serialVersionUID = 1L;

	//当前经度
	public Double curLongitude = null;
	//当前纬度
	public Double curLatitude = null;
	
	public long districtId;// 区域
	public String districtName;// 区域名称
	public String searchKey;// 搜索词

	public SiteSearchConditionBean() {
		super();
	}

	public SiteSearchConditionBean(long districtId, String districtName) {
		this.districtId = districtId;
		this.districtName = districtName;
	}
	
	/**
	 * 根据位置进行查找
	 */
	public SiteSearchConditionBean(Double curLongitude, Double curLatitude) {
		this.curLongitude = curLongitude;
		this.curLatitude = curLatitude;
	}
	
}
