/*
 * Exercises the 新鲜预定 tab through Robolectric, using opens to name the screen each tap starts. The
 * first two tests start MainActivity's current tab, wait for Constants.currentShop, then start tab
 * 2. One checks the loading dialog, the three-page carousel, three tiles and the product list. The
 * other rebuilds a list row through XxydItemAdapter to check that a reused row clears its empty
 * slots. The last two build the tab directly after Screens.chooseShop. One fails its load with the
 * host unreachable, reloads on resume and ends its Timer thread on destroy. The other sets an
 * address no shop serves and waits for the dialog to close.
 */
package com.velvolor.chacha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.activity.MainActivity;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.activity.title.FeiTitlePjActivity;
import com.velvolor.chacha.activity.title.FeiTitleTopTwoActivity;
import com.velvolor.chacha.activity.title.TitleSjlActivity;
import com.velvolor.chacha.activity.title.TitleXhdgActivity;
import com.velvolor.chacha.activity.title.TitleXxsgActivity;
import com.velvolor.chacha.activity.title.TitleXxydFlnpActivity;
import com.velvolor.chacha.activity.title.TitleXxydMskfActivity;
import com.velvolor.chacha.adapter.XxydItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.IndexSort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** 新鲜预定 (tab 2): the shop's fresh carousel, tiles and list. */
@RunWith(RobolectricTestRunner.class)
public class XxydFragmentActivityTest {

	/**
	 * opens reads started activities from this field, so each test must assign it before calling
	 * opens.
	 */
	private XxydFragmentActivity fresh;

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Taps the view and says which screen it opened, with which actId (or productId). */
	private String opens(View view) {
		// getNextStartedActivity takes the oldest queued start off the queue, so each call reports
		// the start from its own tap when earlier ones were consumed.
		view.performClick();
		Intent next = shadowOf(fresh).getNextStartedActivity();
		// productId wins when present; otherwise actId is used, read as 0 when absent.
		String extra = next.hasExtra("productId") ? next.getStringExtra("productId") : "" + next.getIntExtra("actId", 0);
		// The greedy pattern strips up to the last dot: ".activity.title.TitleXhdgActivity" with
		// actId 22 gives "TitleXhdgActivity 22".
		return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + extra;
	}

	/**
	 * The simple name is what opens leaves after the package is stripped, so expected strings are
	 * built from it.
	 */
	private static String name(Class<? extends Activity> type) {
		return type.getSimpleName();
	}

	/** Carousel of three that turns by itself, three tiles, the list's fresh products, 更换地址 to the login. */
	@Test
	public void browsesFreshCarouselTilesAndList() throws Exception {
		TabHost tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		// The current tab is started first and the test waits for a shop, so tab 2 is started with
		// Constants.currentShop already set.
		Screens.start(Screens.currentTab(tabs), 0);
		assertTrue(Screens.settleUntil(() -> Constants.currentShop != null, 10000));
		fresh = (XxydFragmentActivity) Screens.start(Screens.tab(tabs, "2"), 0);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is captured right after the tab starts; its text identifies it as the loading
		// dialog, and its closing marks the end of the load.
		assertEquals("获取数据中...", ((TextView) dialog.findViewById(R.id.txtv_show_alert_str_id)).getText().toString());
		assertTrue(Screens.settleUntil(() -> !dialog.isShowing(), 10000));
		Screens.settle(100);

		final ViewPager carousel = (ViewPager) fresh.findViewById(R.id.img_vp);
		assertEquals(3, carousel.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) fresh.findViewById(R.id.llayout_jd_scroll_imgs_id)).getChildCount());
		// Pages are tapped by child index; each opens its own screen, with actId 22, 23 and 24.
		assertEquals(name(TitleXhdgActivity.class) + " 22", opens(carousel.getChildAt(0)));
		assertEquals(name(TitleSjlActivity.class) + " 23", opens(carousel.getChildAt(1)));
		assertEquals(name(FeiTitleTopTwoActivity.class) + " 24", opens(carousel.getChildAt(2)));
		// Nothing swipes the carousel, so reaching page 1 within 5 s shows that it turns by
		// itself.
		assertTrue(Screens.settleUntil(() -> carousel.getCurrentItem() == 1, 5000));
		assertEquals(name(TitleXxydMskfActivity.class) + " 25", opens(fresh.findViewById(R.id.imgv_one_id)));
		assertEquals(name(FeiTitlePjActivity.class) + " 26", opens(fresh.findViewById(R.id.imgv_two_id)));
		assertEquals(name(TitleXxydFlnpActivity.class) + " 27", opens(fresh.findViewById(R.id.imgv_three_id)));

		ListView list = (ListView) fresh.findViewById(R.id.listv_show_data_id);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		StringBuilder shown = new StringBuilder();
		// One section row holds a kind label, a left product with its size, and two right
		// products; each text is followed by a space, hence the trailing space expected.
		for (int id : new int[] { R.id.txtv_kind_left_id, R.id.txtv_product_left_name_id, R.id.txtv_product_left_gg_id,
				R.id.txtv_product_one_name_id, R.id.txtv_product_two_name_id }) {
			shown.append(((TextView) row.findViewById(id)).getText()).append(' ');
		}
		assertEquals("水果 奉节脐橙 2.5kg 江津石榴 巫山脆李 ", shown.toString());
		assertEquals(name(TitleXxsgActivity.class) + " 51", opens(row.findViewById(R.id.imgv_top_img_icon)));
		// This image's intent carries a productId, so opens shows "P0402" rather than an actId.
		assertEquals(name(ProductDetailBuyActivity.class) + " P0402", opens(row.findViewById(R.id.imgv_right_img_1_icon)));

		// " 0" means the login was started with neither productId nor a nonzero actId.
		assertEquals(name(VerfiyFragmentActivity.class) + " 0", opens(fresh.findViewById(R.id.btn_go_address)));
	}

	/** A list row reused for a section of one product shows and opens nothing in the two slots it leaves empty. */
	@Test
	public void reusedRowLeavesEmptySlotsEmpty() throws Exception {
		TabHost tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		Screens.start(Screens.currentTab(tabs), 0);
		assertTrue(Screens.settleUntil(() -> Constants.currentShop != null, 10000));
		fresh = (XxydFragmentActivity) Screens.start(Screens.tab(tabs, "2"), 0);
		ListView list = (ListView) fresh.findViewById(R.id.listv_show_data_id);
		// Waits for the adapter holding its single section before item 0 is taken as the full
		// row's data.
		assertTrue(Screens.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
		IndexSort full = (IndexSort) list.getAdapter().getItem(0);
		IndexSort one = new IndexSort();
		one.setId(52);
		// A section with id 52 holding only the first product of full.
		one.setFreshCompany(full.getFreshCompany().subList(0, 1));
		XxydItemAdapter adapter = new XxydItemAdapter(fresh, Arrays.asList(full, one));
		// The row built for full, with three products, is passed as convertView for position 1, so
		// the adapter reuses it, and any text it fails to clear would still show.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		assertEquals("奉节脐橙", ((TextView) row.findViewById(R.id.txtv_product_left_name_id)).getText().toString());
		for (int id : new int[] { R.id.txtv_kind_one_id, R.id.txtv_product_one_name_id, R.id.txtv_product_one_gg_id,
				R.id.txtv_kind_two_id, R.id.txtv_product_two_name_id, R.id.txtv_product_two_gg_id }) {
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
		}
		row.findViewById(R.id.imgv_right_img_1_icon).performClick();
		row.findViewById(R.id.imgv_right_img_2_icon).performClick();
		// Tapping the two empty image slots must start no activity.
		assertEquals(null, shadowOf(fresh).getNextStartedActivity());
	}

	/** The java.util.Timer threads now running. */
	private static Set<Thread> timers() {
		Set<Thread> out = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads "Timer-" plus a number; isAlive drops threads that
			// have already ended.
			if (t.getName().startsWith("Timer-") && t.isAlive()) {
				out.add(t);
			}
		}
		return out;
	}

	/** A load that failed (the API host unreachable) loads again when the tab shows again; closing the tab stops the carousel's timer. */
	@Test
	public void reloadsAfterFailedLoadAndStopsTimerWhenClosed() throws Exception {
		Screens.chooseShop(1, 1);
		// Timer threads from earlier tests or setup; removing them later isolates the ones this
		// tab started.
		Set<Thread> before = timers();
		// Inside unreachable, the first load fails and shows the no-shop layout; the controller is
		// handed out to drive the next steps.
		ActivityController<XxydFragmentActivity> tab = Screens.unreachable(() -> {
			ActivityController<XxydFragmentActivity> failed = Robolectric.buildActivity(XxydFragmentActivity.class).setup();
			fresh = failed.get();
			assertTrue(Screens.settleUntil(() -> fresh.findViewById(R.id.llayout_noshop_id).getVisibility() == View.VISIBLE, 10000));
			return failed;
		});
		// Pausing and resuming with the host reachable again must reload: three carousel pages,
		// and the no-shop layout hidden.
		tab.pause().resume();
		final ViewPager carousel = (ViewPager) fresh.findViewById(R.id.img_vp);
		assertTrue(Screens.settleUntil(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 3, 10000));
		assertEquals(View.GONE, fresh.findViewById(R.id.llayout_noshop_id).getVisibility());

		Set<Thread> started = timers();
		started.removeAll(before);
		// Exactly one new Timer thread: the carousel's.
		assertEquals(1, started.size());
		tab.pause().stop().destroy();
		for (Thread t : started) {
			// After destroy, each new thread must end within a 2 s join.
			t.join(2000);
			assertFalse(t.isAlive());
		}
	}

	/** A delivery address that no shop serves: the loading dialog of the shop lookup closes. */
	@Test
	public void closesDialogWhenNoShopServesAddress() throws Exception {
		Screens.chooseShop(1, 2);
		AddressInfo far = new AddressInfo();
		far.setId(1);
		far.setCoordinate_y(29.7000);
		far.setCoordinate_x(106.3000);
		// An address at 29.7, 106.3 is set before the tab is built, so the shop lookup uses it.
		Constants.currentAddressInfo = far;
		fresh = Robolectric.buildActivity(XxydFragmentActivity.class).setup().get();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("获取数据中...", ((TextView) dialog.findViewById(R.id.txtv_show_alert_str_id)).getText().toString());
		// The lookup ends with no shop; the dialog it opened must then close within 5 s, not stay
		// up.
		assertTrue(Screens.settleUntil(() -> Constants.currentShop == null, 10000));
		assertTrue(Screens.settleUntil(() -> !dialog.isShowing(), 5000));
	}
}
