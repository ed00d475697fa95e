/*
 * Serializable street-level site entry read from JSON, plus an isDistrictInfoFlag that the JSON
 * constructor never touches, so parsed entries keep it false until a caller sets it. Missing keys
 * give 0 for the two ids and empty text for the rest.
 */
package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName SiteDistrictStreetBean
 * @Description 地区街道
 * 
 */
public class SiteDistrictStreetBean implements Serializable{

	private static final long serialVersionUID = 1L;

	// 是否区域信息
	public boolean isDistrictInfoFlag = false;

	public long id;
	public String name;
	public String distance;
	public long leaderid;
	public String leader;
	public String phone;
	public String address;
	public String brief;
	public String amount;

	public SiteDistrictStreetBean() {}

	public SiteDistrictStreetBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.id = jsonObject.optLong("id");
			this.name = jsonObject.optString("name");
			this.distance = jsonObject.optString("distance");
			// leaderid is parsed as a number, while distance and amount are kept as text.
			this.leaderid = jsonObject.optLong("leaderid");
			this.leader = jsonObject.optString("leader");
			this.phone = jsonObject.optString("phone");
			this.address = jsonObject.optString("address");
			this.brief = jsonObject.optString("brief");
			this.amount = jsonObject.optString("amount");
		}
	}
}
