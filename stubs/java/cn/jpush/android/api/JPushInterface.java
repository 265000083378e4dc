// Stand-in for the JPush SDK's JPushInterface (push service): the device is never registered, so the
// registration id is always "".
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static String getRegistrationID(Context context) {
		return "";
	}
}
