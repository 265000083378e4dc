/*
 * Receives the WeChat Pay result: onCreate hands the launching intent to the WeChat API together
 * with this activity as handler, then closes the activity straight away; onResp turns the result
 * code into a submit_wxpay_result broadcast for the pay screen.
 */
package com.velvolor.chacha.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：微信支付完成后由微信打开本页，errCode 0 支付成功，-1 错误，-2 用户取消；
 * 结果以 submit_wxpay_result 广播（statu 0 成功，1 失败，isShut 关闭支付页面）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent reads the result out of the launching intent and passes it to this
		// activity's onResp or onReq.
		WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("submit_wxpay_result");
		intent.putExtra("str", resp.errCode == 0 ? "支付成功" : "支付失败");
		// Any non-zero code, a user cancel (-2) included, is reported as a failure.
		intent.putExtra("statu", resp.errCode == 0 ? 0 : 1);
		intent.putExtra("isShut", true);
		sendBroadcast(intent);
	}
}
