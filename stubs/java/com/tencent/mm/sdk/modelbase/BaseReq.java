/* Stand-in for the WeChat SDK's BaseReq: what every request handed to IWXAPI.sendReq carries. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
