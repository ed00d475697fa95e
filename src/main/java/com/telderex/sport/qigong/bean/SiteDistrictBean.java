package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable district id and name, built from JSON, where missing keys give 0 and an empty name,
 * or straight from values.
 */
public class SiteDistrictBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;

	public SiteDistrictBean(JSONObject jsonObject){
		if(jsonObject != null){
			this.id = jsonObject.optLong("id");
			this.name = jsonObject.optString("name");
		}
	}

	/**
	 * Builds an entry from known values without any JSON.
	 */
	public SiteDistrictBean(long id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public SiteDistrictBean() {}

}
