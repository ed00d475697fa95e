package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable site record read key by key from a JSON object, with coordinates held as boxed
 * Doubles. Missing string keys give empty text and a missing id gives 0; a null object leaves
 * every field at its default.
 */
public class SiteDataBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String areacode;
	public String leader;
	public String phone;
	public String address;
	public Double map_x;
	public Double map_y;
	public String picture;
	public String brief;
	public String create_time;
	public String create_ip;

	public SiteDataBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.id = jsonObject.optLong("id");
			this.name = jsonObject.optString("name");
			this.areacode = jsonObject.optString("areacode");
			this.leader = jsonObject.optString("leader");
			this.phone = jsonObject.optString("phone");
			this.address = jsonObject.optString("address");
			// optDouble gives NaN for a missing or non-numeric key, so after this constructor
			// map_x and map_y are NaN rather than null; they stay null only with the no-arg
			// constructor or a null object.
			this.map_x = jsonObject.optDouble("map_x");
			this.map_y = jsonObject.optDouble("map_y");
			this.picture = jsonObject.optString("picture");
			this.brief = jsonObject.optString("brief");
			this.create_time = jsonObject.optString("create_time");
			this.create_ip = jsonObject.optString("create_ip");
		}
	}

	public SiteDataBean() {}

}
