/*
 * The result string returned by PayTask.pay, "resultStatus={..};result={..};memo={..}", split into
 * its parts. resultStatus 9000 means paid, 8000 means waiting for confirmation.
 */
package com.velvolor.chacha.pay.alipay;

import android.text.TextUtils;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取出 key={...} 中的内容；值本身可以含有 ";"，以 "};" 或结尾的 "}" 结束。
	 */
	private String getValue(String rawResult, String key) {
		String prefix = key + "={";
		// The key counts only at the start or right after ";". E.g.
		// "resultStatus={9000};result={a;b};memo={}" gives "9000" and "a;b".
		int start = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		if (start > 0) {
			start += 1;
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			// With no "};" after the value, it runs to the last "}"; a value containing "};" is
			// cut there.
			end = rawResult.lastIndexOf("}");
		}
		if (end < start) {
			return null;
		}
		return rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
