/*
 * Stand-in for the WeChat SDK's WXAPIFactory: the chat app is another program, so the IWXAPI made
 * here only logs (tag "WXAPI") what sendReq would hand over and answers true.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				WXMediaMessage msg = send.message;
				String url = ((WXWebpageObject) msg.mediaObject).webpageUrl;
				int thumbSize = msg.thumbData == null ? 0 : msg.thumbData.length;
				Log.i("WXAPI", "sendReq scene=" + send.scene + " title=" + msg.title + " url=" + url + " thumb=" + thumbSize + " bytes");
				return true;
			}
		};
	}
}
