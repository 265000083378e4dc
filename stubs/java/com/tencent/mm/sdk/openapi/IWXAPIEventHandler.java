// Stand-in for the WeChat SDK's IWXAPIEventHandler (old com.tencent.mm.sdk): what IWXAPI.handleIntent reports
// a request or an answer from WeChat to. The real SDK talks to the WeChat app on a device.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
