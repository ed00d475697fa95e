/*
 * Serializable record of one training site, parsed key by key from a JSON object, plus a
 * joinSiteFlag that only callers set since the JSON constructor leaves it false. Strings come
 * through optString, so missing keys give empty text; distance, amount and train_time stay as text
 * rather than numbers. A null object leaves every field at its Java default.
 */
package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName SiteStreetSiteBean
 * @Description 街道站点信息
 * 
 */
public class SiteStreetSiteBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//是否已经参入该训练点标志
	public boolean joinSiteFlag = false;
	
	public long id;
	public String name;
	public String areacode;//辖区
	public String leader;//负责人
	public String record_number;//备案编号
	public String phone;//联系方式
	public String address;//地址
	public Double map_x;//地址经度坐标
	public Double map_y;//地址纬度坐标
	public String picture;//图片
	public String brief;//简介
	public String create_time;//创建时间
	public String create_ip;//创建IP
	public String distance;//距离
	public String amount;//人数
	public String train_time;//训练时间

	public SiteStreetSiteBean() {}
	
	public SiteStreetSiteBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			// A missing or non-numeric id gives 0.
			this.id = jsonObject.optLong("id");
			this.name = jsonObject.optString("name");
			this.areacode = jsonObject.optString("areacode");
			this.leader = jsonObject.optString("leader");
			this.record_number = jsonObject.optString("record_number");
			this.phone = jsonObject.optString("phone");
			this.address = jsonObject.optString("address");
			
			// optDouble gives NaN for a missing or non-numeric key, so after parsing these are NaN
			// rather than null; they stay null only with the no-arg constructor.
			this.map_x = jsonObject.optDouble("map_x");
			this.map_y = jsonObject.optDouble("map_y");
			
			this.picture = jsonObject.optString("picture");
			this.brief = jsonObject.optString("brief");
			this.create_time = jsonObject.optString("create_time");
			this.create_ip = jsonObject.optString("create_ip");
			this.distance = jsonObject.optString("distance");
			
			this.amount = jsonObject.optString("amount");
			this.train_time = jsonObject.optString("train_time");
		}
	}
	
}
