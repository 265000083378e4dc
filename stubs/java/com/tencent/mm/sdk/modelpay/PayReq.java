// Stand-in for the WeChat SDK's PayReq (old com.tencent.mm.sdk): the fields of a pay request; the real SDK
// talks to the WeChat app on a device.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;
}
