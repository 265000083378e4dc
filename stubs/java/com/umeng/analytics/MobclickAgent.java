// Stand-in for the Umeng analytics SDK's MobclickAgent: nothing is collected, so there is nothing to save
// before the process ends.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onKillProcess(Context context) {
	}
}
