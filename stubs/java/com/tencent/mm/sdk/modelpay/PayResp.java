// Stand-in for the WeChat SDK's PayResp (old com.tencent.mm.sdk): WeChat's answer to a PayReq; the real SDK
// talks to the WeChat app on a device.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String prepayId;
	public String extData;
}
