/* Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail and the shared object. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message shares, e.g. a WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
