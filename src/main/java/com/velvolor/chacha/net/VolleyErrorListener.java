/*
 * Volley error callback that turns each failed request's error into a message through
 * VolleyErrorHelper, using the Context passed to the constructor.
 */
package com.velvolor.chacha.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.utils.StringUtils;

public class VolleyErrorListener implements Response.ErrorListener {
	/* 异常提示 */

	private Context mContext;

	/**
	 * The stored Context supplies the string resources that VolleyErrorHelper reads, so it must be
	 * non-null.
	 */
	public VolleyErrorListener(Context context) {
		mContext = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// 获取网络数据异常

		String errorMessage = VolleyErrorHelper.getMessage(error, mContext);
		if (!StringUtils.isEmpty(errorMessage) && errorMessage.equals("网络异常")) {
		}
		if (StringUtils.isEmpty(errorMessage)) {
		}
	}

}
