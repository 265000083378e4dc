package com.velvolor.chacha;

import android.app.Activity;
import android.os.Bundle;

import com.velvolor.chacha.fragment.IndexFragmentActivity;
import com.velvolor.chacha.net.service.RequestManager;

import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as the tests run it (robolectric.properties): when a test ends, the home tabs still on
 * screen stop, as when the app leaves the screen. Their carousel timers outlive the test, and a tick
 * landing while Robolectric sets up the next test lays out an old window before that test's
 * application exists. An answer still on its way would land there too, so the requests left are cancelled.
 */
public class TestMyApplication extends MyApplication {

	/**
	 * Home tabs that have started and not yet stopped, in the order they started.
	 */
	private final List<Activity> homesOnScreen = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				if (activity instanceof IndexFragmentActivity) {
					// Only home tabs are tracked, as they run the carousel timers.
					homesOnScreen.add(activity);
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				homesOnScreen.remove(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	@Override
	public void onTerminate() {
		// Iterates over a copy, because stopping a screen removes it from the list in
		// onActivityStopped.
		for (Activity home : new ArrayList<Activity>(homesOnScreen)) {
			ShadowInstrumentation.getInstrumentation().callActivityOnStop(home);
		}
		// Cancels every queued request, whatever its tag, before the application ends.
		RequestManager.getRequestQueue().cancelAll(request -> true);
		super.onTerminate();
	}
}
