/*
 * Robolectric tests that drive the app's start-up screens and check what each one leaves behind:
 * the welcome screen choosing between the guide and the main screen, the guide's pager and page
 * dots, the main tab host reacting to broadcasts and keeping the cart badge, and the Back key
 * exit. Broadcast helpers send an intent and then idle the main looper so receivers have run
 * before the next assertion. The exit is observed by installing a SecurityManager that records the
 * exit status and throws, and the previous manager is put back in a finally block.
 */
package com.velvolor.chacha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.dbhelper.DBOperator;
import com.velvolor.chacha.fragment.VerfiyFragmentActivity;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** Starting the app: launch, guide, tabs and cart badge, exit. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * The Robolectric application context, through which broadcasts reach the receivers the
	 * activities registered and through which stored preferences and the database are read.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, so no test depends on what an earlier one left behind through
		// Screens.
		Screens.reset();
	}

	/**
	 * The name equals the id, and a stock of 99 leaves room for the few additions the tests make.
	 */
	private static ProductDetail product(String fguid) {
		ProductDetail product = new ProductDetail();
		product.setFguid(fguid);
		product.setName(fguid);
		product.setPrice(2.5);
		product.setStock(99);
		return product;
	}

	/**
	 * Without the idle the receiver would not have run yet, and the tab assertion after a send
	 * would still see the old tab.
	 */
	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes one unit of the product out of the cart, so the badge drops by one for each call.
	 */
	private void jian(String fguid) {
		Intent intent = new Intent("main.jian.car");
		intent.putExtra("proFguid", fguid);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the tab host shows: the activity of the current tab's intent. */
	private static String shown(TabHost tabs) {
		// getShortClassName is relative to the app package, which is why the tests compare against
		// names such as ".fragment.IndexFragmentActivity".
		return Screens.currentTab(tabs).getComponent().getShortClassName();
	}

	/** The first launch shows the guide and remembers it; later launches go to the main screen. */
	@Test
	public void launchGoesToGuideOnceThenToMain() throws Exception {
		// First launch: follow waits up to 5000 ms for the next screen, and the launch stores
		// "yes" under alertWin.
		Activity first = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
		assertTrue(Screens.follow(first, 5000) instanceof GuideActivity);
		assertEquals("yes", SharedPreferencesUtils.getParam(app, "alertWin"));

		// The second launch sees the stored alertWin and skips the guide; settle(1500) gives both
		// welcome screens time to finish.
		Activity later = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
		assertTrue(Screens.follow(later, 5000) instanceof MainActivity);
		Screens.settle(1500);
		assertTrue(first.isFinishing());
		assertTrue(later.isFinishing());
	}

	/**
	 * Drags from 90% to 10% of the width in eight 10% steps, 100 ms apart, with the lift at 1000
	 * ms; for a width of 1000 the pointer goes 900, 800, ..., 100.
	 */
	private static void swipeLeft(View pager) {
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// the page settles: frames go by (the host draws nothing by itself)
		Canvas canvas = new Canvas(Bitmap.createBitmap(w, pager.getHeight(), Bitmap.Config.ARGB_8888));
		// ViewPager advances its settling scroll in computeScroll during draw, so each 16 ms step
		// both moves the clock and draws; 50 steps give 800 ms.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.getRootView().draw(canvas);
		}
	}

	private static void assertDots(LinearLayout dots, int page) {
		for (int i = 0; i < 3; i++) {
			// getCreatedFromResId tells which drawable resource the dot shows; for page 1 the dots
			// are yellow, white, yellow.
			int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals("dot " + i, i == page ? R.drawable.white_dian_drawable : R.drawable.yellow_dian_drawable, dot);
		}
	}

	/** Swiping the guide moves the white dot; the last page's button enters the main screen. */
	@Test
	public void guideDotsFollowThePageAndLastPageEntersMain() throws Exception {
		Activity guide = Screens.start(new Intent(app, GuideActivity.class), 0);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.llayout_jd_scroll_imgs_id);
		assertDots(dots, 0);
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertDots(dots, 1);
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		assertDots(dots, 2);

		guide.findViewById(R.id.btn_enter_main_id).performClick();
		assertTrue(Screens.follow(guide, 1000) instanceof MainActivity);
		assertTrue(guide.isFinishing());
	}

	/**
	 * The tab broadcasts pick the tab; cart and "my" need a stored userPhone, else the verify
	 * screen opens and tab 0 comes back; the cart badge is the sum of buy counts, hidden at 0.
	 */
	@Test
	public void tabsFollowBroadcastsAskForLoginAndBadgeSumsTheCart() throws Exception {
		MainActivity main = (MainActivity) Screens.start(new Intent(app, MainActivity.class), 0);
		TabHost tabs = main.getTabHost();
		assertEquals(".fragment.IndexFragmentActivity", shown(tabs));
		send("main.xiaochao");
		assertEquals(".fragment.SongFragmentActivity", shown(tabs));
		send("main.yuding");
		assertEquals(".fragment.XxydFragmentActivity", shown(tabs));
		send("main.index");
		assertEquals(".fragment.IndexFragmentActivity", shown(tabs));

		// No userPhone is stored yet, so the cart tab opens the verify screen with fromType 2 and
		// tab 0 comes back; "my" gives fromType 3.
		tabs.setCurrentTab(3);// the user taps 购物车
		Intent verify = shadowOf(main).getNextStartedActivity();
		assertEquals(VerfiyFragmentActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals(2, verify.getIntExtra("fromType", -1));
		assertEquals(0, tabs.getCurrentTab());
		send("main.my");
		assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("fromType", -1));
		assertEquals(0, tabs.getCurrentTab());

		SharedPreferencesUtils.setParam(app, "userPhone", "13800000000");
		send("main.car");
		assertEquals(".fragment.ShopCarFragmentActivity", shown(tabs));
		send("main.my");
		assertEquals(".fragment.MyFragmentActivity", shown(tabs));
		// With a phone stored, neither tab starts the verify screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		TextView badge = (TextView) shadowOf(shadowOf(tabs).getSpecByTag("3")).getIndicatorAsView()
				.findViewById(R.id.txtv_alert_count);
		assertEquals(View.GONE, badge.getVisibility());
		// The badge counts units, not products: two P0101 and one P0401 show "3", not "2".
		Utils.addShopCar(main, product("P0101"));
		Utils.addShopCar(main, product("P0101"));
		Utils.addShopCar(main, product("P0401"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Removing one P0101 and the only P0401 leaves "1"; the last removal gives "0", hides the
		// badge and removes the entry, so the map ends empty.
		jian("P0101");
		jian("P0401");
		assertEquals("1", badge.getText().toString());
		jian("P0101");
		assertEquals("0", badge.getText().toString());
		assertEquals(View.GONE, badge.getVisibility());
		assertTrue(Constants.shopCarMap.isEmpty());
	}

	/** Stands in for the host's end of the process: Runtime.exit throws instead. */
	private static class NoExit extends SecurityManager {
		/**
		 * Stays null until checkExit runs; an Integer tells "no exit" apart from exit(0).
		 */
		Integer status;

		/**
		 * Permits every other check, so the test's own work and the later restore of the previous
		 * manager go on.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			// Throwing keeps the exit from ending the test run; the test catches it and reads
			// status.
			throw new SecurityException("exit " + status);
		}
	}

	/**
	 * Only ACTION_DOWN of Back is sent, through the decor view as a real key press would arrive.
	 */
	private static void press(Activity activity) {
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * A key press warns; a second one within 2 s stores the in-memory cart in place of the
	 * stored one and exits; presses more than 2 s apart only warn.
	 */
	@Test
	public void secondKeyPressWithinTwoSecondsStoresTheCartAndExits() throws Exception {
		ProductDetail old = product("P0202");
		old.setBuyCount(1);
		// A stored cart with one P0202; the assertion below shows MainActivity loads it into
		// shopCarMap on start.
		DBOperator.saveUserOrder(app, Collections.singletonMap("P0202", old));
		MainActivity main = (MainActivity) Screens.start(new Intent(app, MainActivity.class), 0);
		assertTrue(Constants.shopCarMap.containsKey("P0202"));
		// The in-memory cart becomes two P0101 and no P0202.
		jian("P0202");
		Utils.addShopCar(main, product("P0101"));
		Utils.addShopCar(main, product("P0101"));
		shadowOf(Looper.getMainLooper()).idle();

		NoExit noExit = new NoExit();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(noExit);
		try {
			press(main);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			// 2300 ms is beyond the 2 s window, so the next press only warns again and status
			// stays null; the press after it falls within 2 s and exits with 0.
			Thread.sleep(2300);
			press(main);
			assertNull(noExit.status);
			press(main);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals(Integer.valueOf(0), noExit.status);
		} finally {
			// Restored in finally so later tests do not run under NoExit.
			System.setSecurityManager(before);
		}
		// Only P0101 with 2 is stored, so saving on exit replaced the stored P0202 rather than
		// merging with it.
		Map<String, ProductDetail> stored = DBOperator.getShopCar(app);
		assertEquals(1, stored.size());
		assertEquals(2, stored.get("P0101").getBuyCount());
	}

	/** Only Back exits: volume presses, twice within 2 s, neither warn nor exit. */
	@Test
	public void otherKeysNeitherWarnNorExit() throws Exception {
		MainActivity main = (MainActivity) Screens.start(new Intent(app, MainActivity.class), 0);
		NoExit noExit = new NoExit();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(noExit);
		try {
			for (int i = 0; i < 2; i++) {
				// Two volume presses with no delay, well inside 2 s, and still no toast or exit
				// follows.
				main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			}
		} catch (SecurityException e) {
			fail("exit");
		} finally {
			System.setSecurityManager(before);
		}
		assertNull(noExit.status);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
