// Stand-in for the WeChat SDK: a result that WeChat hands back to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
