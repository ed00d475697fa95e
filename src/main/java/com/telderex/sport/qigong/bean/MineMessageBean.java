package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable message record read from a JSON object; missing keys give 0 or empty strings, and a
 * null object leaves every field at its default.
 */
public class MineMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String content;
	public String picture;
	public String create_time;

	public MineMessageBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.id = jsonObject.optLong("id");
			// The name field comes from the JSON key "title", not "name".
			this.name = jsonObject.optString("title");
			this.content = jsonObject.optString("content");
			this.picture = jsonObject.optString("picture");
			this.create_time = jsonObject.optString("create_time");
		}
	}

	public MineMessageBean() {}

}
