// Stand-in for the Alipay SDK's PayTask (billing): nothing is ever paid. pay() answers "user cancelled"
// (resultStatus 6001) unless a test has called setResultStatusForTest; no key or signature is checked.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile String resultStatusForTest = null;

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus later pay() calls answer with (null: back to 6001). */
	public static void setResultStatusForTest(String resultStatus) {
		resultStatusForTest = resultStatus;
	}

	/**
	 * orderInfo is ignored; the SDK pays the order it describes.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String status = resultStatusForTest;
		if (status == null) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}
}
