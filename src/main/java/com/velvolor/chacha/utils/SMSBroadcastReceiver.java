/*
 * Watches incoming SMS and checks each message part for the fixed keyword. For a matching part, it
 * strips non-digit text and trims at the last full-width comma. It then hands the remainder to the
 * listener and aborts the broadcast so lower-priority receivers do not get it.
 */
package com.velvolor.chacha.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {

	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Because this field is static, a listener set through any instance is used by every instance.
	 */
	private static MessageListener mMessageListener;
	private String smsContent = "";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {

			Object[] pdusObjs = (Object[]) intent.getExtras().get("pdus");
			for (Object pdusObj : pdusObjs) {
				SmsMessage smsMessage = SmsMessage
						.createFromPdu((byte[]) pdusObj);

				String body = smsMessage.getDisplayMessageBody();

				if (body.lastIndexOf("飞叉叉") != -1) {
					Log.e("devlog", "短信字符串长度：" + body.length());

					// Deletes runs of non-digits four characters at a time, and runs shorter than
					// four survive. For example, "ab12cdefg" loses "cdef" and becomes "ab12g".
					String regEx = "[^0-9]{4}|[^0-9]{6}"; // 正则表达式，一个一个的排除
					Pattern p = Pattern.compile(regEx);
					smsContent = p.matcher(body).replaceAll("").trim().toString();
					int commaIndex = smsContent.lastIndexOf("，");
					if (commaIndex != -1) {
						smsContent = smsContent.substring(0, commaIndex);
					}

					Log.e("devlog", "截取的字符串长度：" + smsContent.length());

					mMessageListener.onReceived(smsContent);

					abortBroadcast();
				}
			}
		}

	}

	// 自定义接口
	public interface MessageListener {
		public void onReceived(String message);
	}

	// 提供设置接口的方法
	public void setOnReceivedMessageListener(MessageListener messageListener) {
		SMSBroadcastReceiver.mMessageListener = messageListener;
	}
}
