package com.telderex.sport.qigong.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable video detail record read from a JSON object; unlike VideoDataBean, level is a
 * single string and there are no class or level ids. Missing string keys give empty text, and a
 * null object leaves every field at its default.
 */
public class VideoDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;// 条目名称
	public String time_long;
	public String level;
	public String heat;// 热度
	public String url;// 视频url地址
	public String picture;// 条目图片
	public String content;
	public long collectionid;// 收藏

	public VideoDetailBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.id = jsonObject.optLong("id");
			this.name = jsonObject.optString("name");
			this.time_long = jsonObject.optString("time_long");
			this.level = jsonObject.optString("level");

			this.heat = jsonObject.optString("heat");
			this.url = jsonObject.optString("url");
			this.picture = jsonObject.optString("picture");
			this.content = jsonObject.optString("content");
			// 0 when the key is missing or not numeric, as with id above.
			this.collectionid = jsonObject.optLong("collectionid");
		}
	}

	public VideoDetailBean() {}

}
