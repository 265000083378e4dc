// Stand-in for the JPush SDK's JPushInterface (push service): nothing is pushed. The device's
// registration id is made on first use and kept in the app's "jpush" preferences, as the SDK keeps its own.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static String getRegistrationID(Context context) {
		SharedPreferences kept = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		String id = kept.getString("registrationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			kept.edit().putString("registrationId", id).apply();
		}
		return id;
	}
}
