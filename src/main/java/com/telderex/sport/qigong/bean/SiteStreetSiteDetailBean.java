package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable detail entry for a training site read from JSON; missing keys give 0 or empty
 * strings, and a null object leaves every field at its default.
 */
public class SiteStreetSiteDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public long id;
	public String note;//信息
	public String photo;//图片列表
	public String siteid;//训练点ID
	public String create_time;
	public String create_ip;

	public SiteStreetSiteDetailBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.id = jsonObject.optLong("id");
			this.note = jsonObject.optString("note");
			this.photo = jsonObject.optString("photo");
			
			// siteid stays a String here; optString turns a numeric value such as 15 into "15".
			this.siteid = jsonObject.optString("siteid");
			this.create_time = jsonObject.optString("create_time");
			this.create_ip = jsonObject.optString("create_ip");
		}
	}

	public SiteStreetSiteDetailBean() {}

}
