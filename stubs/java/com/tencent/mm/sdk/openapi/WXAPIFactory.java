// Stand-in for the WeChat SDK's WXAPIFactory (old com.tencent.mm.sdk; billing): nothing is ever paid.
// WeChat counts as not installed (isWXAppInstalled false, getWXAppSupportAPI 0) unless a test calls
// setWXAppInstalledForTest(true); sendReq records the request (getLastReqForTest) and returns true. An
// installed WeChat answers a PayReq as the WeChat app does: it opens the app's <package>.wxapi.WXPayEntryActivity,
// whose handleIntent reports a PayResp with errCode -2 (cancelled by the user), or the code a test set with
// setPayErrCodeForTest (0: paid). registerApp keeps the app id (getRegisteredAppIdForTest).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
	/** The API level an installed WeChat reports: the first one with pay. */
	static final int INSTALLED_SUPPORT_API = 0x22000001;
	private static final String ERR_CODE = "wx.errCode";

	private static volatile boolean installedForTest = false;
	private static volatile int payErrCodeForTest = -2;
	private static volatile BaseReq lastReq = null;
	private static volatile String registeredAppId = null;

	private WXAPIFactory() {
	}

	/** For tests only: whether WeChat counts as installed. */
	public static void setWXAppInstalledForTest(boolean installed) {
		installedForTest = installed;
	}

	/** For tests only: the errCode WeChat answers later pay requests with (0 paid; -2, cancelled, by default). */
	public static void setPayErrCodeForTest(int errCode) {
		payErrCodeForTest = errCode;
	}

	/** For tests only: the last request passed to sendReq, or null. */
	public static BaseReq getLastReqForTest() {
		return lastReq;
	}

	/** For tests only: the app id last registered with WeChat (or set here, null to forget it). */
	public static String getRegisteredAppIdForTest() {
		return registeredAppId;
	}

	public static void setRegisteredAppIdForTest(String appId) {
		registeredAppId = appId;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return installedForTest;
			}

			@Override
			public int getWXAppSupportAPI() {
				return installedForTest ? INSTALLED_SUPPORT_API : 0;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installedForTest;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				if (installedForTest && req instanceof PayReq) {
					Intent answer = new Intent().setClassName(context.getPackageName(),
							context.getPackageName() + ".wxapi.WXPayEntryActivity");
					answer.putExtra(ERR_CODE, payErrCodeForTest);
					answer.putExtra("wx.prepayId", ((PayReq) req).prepayId);
					answer.putExtra("wx.extData", ((PayReq) req).extData);
					if (!(context instanceof Activity)) {
						answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(answer);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				resp.prepayId = intent.getStringExtra("wx.prepayId");
				resp.extData = intent.getStringExtra("wx.extData");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
