/*
 * Serializable address record read from a JSON object; missing keys leave id at 0 and the strings
 * empty, and a null object leaves id 0 and every string null.
 */
package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MineAddressBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;//  收件人
	public String address;// 收件地址
	public String mobile;// 手机号码

	public MineAddressBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.id = jsonObject.optLong("id");
			this.name = jsonObject.optString("name");
			this.address = jsonObject.optString("address");
			this.mobile = jsonObject.optString("mobile");
		}
	}

	/**
	 * Empty record for callers that set the fields themselves.
	 */
	public MineAddressBean() {}

}
