// Stand-in for the WeChat SDK's BaseResp (old com.tencent.mm.sdk): the base of WeChat's answer to a request;
// errCode 0 is success, -1 an error, -2 cancelled by the user. The real SDK talks to the WeChat app on a device.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
}
