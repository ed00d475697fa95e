package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable video list entry read key by key from a JSON object. Missing numeric keys give 0
 * and missing string keys give empty text, while a null object leaves numbers at 0 and strings
 * null.
 */
public class VideoDataBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public int class_id;
	public int level_id;
	public String level_name;
	public String time_long;
	public String heat;
	public String url;
	public String picture;

	public VideoDataBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.id = jsonObject.optLong("id");
			this.name = jsonObject.optString("name");
			// optInt coerces numeric text, so "2" becomes 2, while missing or non-numeric values
			// give 0.
			this.class_id = jsonObject.optInt("class_id");
			this.level_id = jsonObject.optInt("level_id");
			this.level_name = jsonObject.optString("level_name");
			this.time_long = jsonObject.optString("time_long");
			this.heat = jsonObject.optString("heat");
			this.url = jsonObject.optString("url");
			this.picture = jsonObject.optString("picture");
		}
	}

	public VideoDataBean() {}

}
