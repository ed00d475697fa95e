/*
 * Serializable street entry read from JSON, with 0 and empty name when keys are missing.
 */
package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SiteStreetBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;//街道id
	public String name;//街道名字
	
	public SiteStreetBean(JSONObject jsonObject){
		if(jsonObject != null){
			// The id comes from the JSON key "code", not "id".
			this.id = jsonObject.optLong("code");
			this.name = jsonObject.optString("name");
		}
	}

	public SiteStreetBean() {}
	
}
