/*
 * Drives a cold start of the app under Robolectric: it builds the welcome screen, follows each
 * screen that screen starts, and prints each one's texts and saves its picture through
 * Screens.show. If the follow does not land on MainActivity, the guide pager is jumped to its
 * third page and its enter button pressed, which leads on to MainActivity. It then prints the
 * title of every tab indicator and starts the current tab and the tabs tagged 1 and 2, each as its
 * own activity built from the intent its tab spec holds.
 */
package com.velvolor.chacha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvolor.chacha.activity.MainActivity;
import com.velvolor.chacha.activity.WellcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the launcher the way Android would and follows each started
 * screen, printing its texts and saving its picture under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = Screens.show(Robolectric.buildActivity(WellcomeActivity.class).setup().get());
		screen = Screens.show(Screens.follow(screen, 5000));
		if (!(screen instanceof MainActivity)) {// 首次启动：引导页翻到最后一页进入首页
			((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(2, false);
			shadowOf(Looper.getMainLooper()).idle();
			Screens.show(screen);
			screen.findViewById(R.id.btn_enter_main_id).performClick();
			screen = Screens.show(Screens.follow(screen, 1000));
		}
		TabHost tabHost = ((MainActivity) screen).getTabHost();
		StringBuilder tabs = new StringBuilder("== MainActivity tabs:");
		// Tags are read as "0", "1", "2", … and the loop stops at the first tag with no spec, so a
		// gap in the numbering would hide every later tab.
		for (int i = 0; shadowOf(tabHost).getSpecByTag("" + i) != null; i++) {
			View indicator = shadowOf(shadowOf(tabHost).getSpecByTag("" + i)).getIndicatorAsView();
			tabs.append(" [").append(((TextView) indicator.findViewById(R.id.txtv_show_title)).getText()).append(']');
		}
		System.out.println(tabs);
		Intent tab = Screens.currentTab(tabHost);
		// The home tab gets 5 s of main-thread work so its requests can answer before its picture
		// is taken.
		Screens.show(Screens.start(tab, 5000));
		for (String tag : new String[] { "1", "2" }) {// the two shop tabs, as the user opens them next
			Screens.show(Screens.start(Screens.tab(tabHost, tag), 3000));
		}
	}
}
