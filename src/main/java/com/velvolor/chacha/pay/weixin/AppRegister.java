/*
 * Registers the app ID with the WeChat SDK whenever the broadcast this receiver is declared for
 * arrives, then logs success; nothing is returned to the sender.
 */
package com.velvolor.chacha.pay.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		
		msgApi.registerApp("YOUR_WX_APP_ID");
		
		Log.e("mrwang", ">>>>>>>>>>>>>>>>>>>>>>>>>注册app到微信成功>>>");
	}

}
