// Stand-in for the WeChat SDK's WXAPIFactory (old com.tencent.mm.sdk; billing): nothing is ever paid.
// WeChat counts as not installed (isWXAppInstalled false, getWXAppSupportAPI 0) unless a test calls
// setWXAppInstalledForTest(true); sendReq only records the request (getLastReqForTest) and returns true.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
	/** The API level an installed WeChat reports: the first one with pay. */
	static final int INSTALLED_SUPPORT_API = 0x22000001;

	private static volatile boolean installedForTest = false;
	private static volatile BaseReq lastReq = null;

	private WXAPIFactory() {
	}

	/** For tests only: whether WeChat counts as installed. */
	public static void setWXAppInstalledForTest(boolean installed) {
		installedForTest = installed;
	}

	/** For tests only: the last request passed to sendReq, or null. */
	public static BaseReq getLastReqForTest() {
		return lastReq;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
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
				return true;
			}
		};
	}
}
