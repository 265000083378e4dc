/*
 * Drives the home tab inside MainActivity under Robolectric and checks what it shows for the shop
 * found near the current location. open() builds MainActivity and its home tab and sets the main,
 * tab and home fields that every helper reads, so each test calls it first. The tests change the
 * world between steps by switching the network, setting the stub.location system property or the
 * delivery coordinates, pulling the scroll view, or sending the app to the background and back.
 * They then wait for a progress dialog to close, or for the sort list to get a new adapter, before
 * checking Constants.currentShop and the views.
 */
package com.velvolor.chacha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.activity.AddressManageActivity;
import com.velvolor.chacha.activity.MainActivity;
import com.velvolor.chacha.activity.title.TitleOneActivity;
import com.velvolor.chacha.activity.title.TitleShypActivity;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.entity.Title;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.view.NoScroolGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** 首页 (tab 0): loading for the located shop, refresh, shop-closed dialogs, offline banner, no service. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentActivityTest {
	/**
	 * Values for the stub.location system property, two numbers split by a comma; in
	 * refreshLoadsNewNearestShop the first value of NEAR_SHOP_2 is set as coordinate_y and the
	 * second as coordinate_x.
	 */
	private static final String NEAR_SHOP_2 = "29.5752,106.5318";
	private static final String NEAR_SHOP_3 = "29.5292,106.5702";
	private static final String FAR_AWAY = "29.7000,106.3000";

	/**
	 * Set by open(): the controllers drive the lifecycle of MainActivity and of its home tab, and
	 * home is the tab's activity that the view helpers search.
	 */
	private ActivityController<MainActivity> main;
	private ActivityController<IndexFragmentActivity> tab;
	private IndexFragmentActivity home;

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Starts MainActivity as the splash screen does, then its current tab, 首页. */
	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		tab = Screens.homeTab(main);
		home = tab.get();
	}

	/** Waits until the latest dialog, which must say text, has closed. */
	private void waitClosed(String text) throws Exception {
		// The latest dialog is taken at once and its text checked first, so the wait that follows
		// is for the expected dialog and not some other.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(text, ((TextView) dialog.findViewById(R.id.txtv_show_alert_str_id)).getText().toString());
		// The assertion fails the test if the dialog is still showing after 10000 ms of settling.
		assertTrue(text + " stays open", Screens.settleUntil(() -> !dialog.isShowing(), 10000));
	}

	/** The shop dialog (继续下单 / 切换地址) that is showing, once it shows. */
	private Dialog shopAlert() throws Exception {
		// A one-element array lets the lambda store the dialog it finds, since a lambda can only
		// capture locals that are effectively final.
		final Dialog[] found = new Dialog[1];
		Screens.settleUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// The shop dialog is told apart from progress dialogs by having btn_right_sure_id;
				// if several match, the last one in the shown list wins.
				if (d.isShowing() && d.findViewById(R.id.btn_right_sure_id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		}, 10000);
		return found[0];
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private List<String> hotNames() {
		List<String> names = new ArrayList<String>();
		Adapter adapter = ((NoScroolGridView) home.findViewById(R.id.gridv_show_hots)).getAdapter();
		// The adapter check gives an empty list while the grid has no adapter yet, rather than
		// failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((ProductDetail) adapter.getItem(i)).getName());
		}
		return names;
	}

	private ListAdapter sorts() {
		return ((ListView) home.findViewById(R.id.listv_show_sort_id)).getAdapter();
	}

	private String noShopText() {
		// The message is the second child of the no-shop layout.
		return ((TextView) ((ViewGroup) home.findViewById(R.id.llayout_noshop_id)).getChildAt(1)).getText().toString();
	}

	/** Pulls the home page down past the refresh height and lets go. */
	private void pull() {
		View view = home.findViewById(R.id.pull_refresh_scrollview);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and moves to 40 and then 400, a drag of 390 pixels, at a
		// fixed x of 100; each event is 10 ms after the last, and the release is at the last
		// position.
		float[] ys = { 10, 40, 400 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, ys[2], 0));
	}

	/** The located shop's banners, zones, categories and hot sellers, under 配送到: and the located place. */
	@Test
	public void loadsHomeOfNearestShop() throws Exception {
		open();
		waitClosed("加载中...");
		// Shop 1 is the shop found for the default location.
		assertEquals(1, Constants.currentShop.getId());
		TextView label = (TextView) ((ViewGroup) home.findViewById(R.id.llayout_choose_address)).getChildAt(0);
		assertEquals("配送到:", label.getText().toString());
		assertEquals("在解放碑步行街附近", text(R.id.txtv_top_location_show));
		assertEquals(3, ((android.support.v4.view.ViewPager) home.findViewById(R.id.vp_top_scroll_imgs)).getAdapter().getCount());
		assertEquals("超促特价", text(R.id.txtv_show_tt_info));
		home.findViewById(R.id.imgv_one_id).performClick();
		Intent zone = shadowOf(home).getNextStartedActivity();
		assertEquals(TitleOneActivity.class.getName(), zone.getComponent().getClassName());
		// The first zone image opens TitleOneActivity with actId 41; the fourth kind image below
		// gives actId 47.
		assertEquals(41, zone.getIntExtra("actId", 0));
		home.findViewById(R.id.imgv_kind_4_id).performClick();
		assertEquals(47, shadowOf(home).getNextStartedActivity().getIntExtra("actId", 0));
		ListAdapter sorts = sorts();
		assertEquals(3, sorts.getCount());
		Title drinks = (Title) sorts.getItem(0);
		assertEquals("饮料酒水", drinks.getSortName());
		assertEquals("休闲零食", ((Title) sorts.getItem(1)).getSortName());
		assertEquals("牛奶乳品", ((Title) sorts.getItem(2)).getSortName());
		ListView sortList = (ListView) home.findViewById(R.id.listv_show_sort_id);
		Screens.settle(100);
		assertEquals(3, sortList.getChildCount());// the list inside the scroll view is as tall as its three rows
		// The list's height equals the bottom of its third row plus its bottom padding, so all
		// rows are laid out and none is scrolled away.
		assertEquals(sortList.getChildAt(2).getBottom() + sortList.getPaddingBottom(), sortList.getHeight());
		assertEquals(3, drinks.getProductList().size());
		assertEquals("矿泉水550ml", drinks.getProductList().get(0).getName());
		// Comparing sets ignores the order in which the grid lists hot sellers; eight names are
		// expected.
		assertEquals(new HashSet<String>(Arrays.asList("矿泉水550ml", "可乐330ml", "冰红茶500ml", "薯片原味", "牛肉干", "怪味胡豆",
				"纯牛奶250ml", "酸奶200g")), new HashSet<String>(hotNames()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.pull_refresh_scrollview).getVisibility());
	}

	/** 刷新 after an offline start, pull to refresh, and coming back from the background all reload the page. */
	@Test
	public void refreshesFromButtonPullAndReturn() throws Exception {
		Screens.network(false);
		open();
		// With no network at start, the no-shop area shows the load failure and offers the refresh
		// button instead of the page.
		assertEquals("数据加载失败，请刷新重试", noShopText());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_refresh_data).getVisibility());
		Screens.network(true);
		home.findViewById(R.id.btn_refresh_data).performClick();
		waitClosed("刷新中...");
		assertEquals(View.GONE, home.findViewById(R.id.llayout_noshop_id).getVisibility());
		// All eight hot sellers of shop 1 appear once the refresh has loaded.
		assertEquals(8, hotNames().size());
		ListAdapter before = sorts();
		pull();
		waitClosed("刷新中...");
		// A reload installs a new adapter on the sort list, so a different instance shows that the
		// pull reloaded the page.
		assertNotSame(before, sorts());
		before = sorts();
		Screens.leaveAndReturn(main, tab);
		// Coming back from the background relocates first, under its own progress dialog, before
		// the page reloads.
		waitClosed("重新定位中...");
		// The adapter is copied into a final local so the lambda below can compare against it.
		final ListAdapter old = before;
		assertTrue(Screens.settleUntil(() -> sorts() != old, 10000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, Constants.currentShop.getId());
	}

	/** Back from the background near the paused shop 2, then near the closed shop 3. */
	@Test
	public void warnsOfPausedAndClosedShop() throws Exception {
		open();
		waitClosed("加载中...");
		// The property is set before leaving so that the relocation done on return finds shop 2.
		System.setProperty("stub.location", NEAR_SHOP_2);
		Screens.leaveAndReturn(main, tab);
		Dialog alert = shopAlert();
		assertEquals("商家暂停营业，订单将在营业后及时送达！",
				((TextView) alert.findViewById(R.id.txtv_show_alert_str_id)).getText().toString());
		assertEquals("继续下单", ((TextView) alert.findViewById(R.id.btn_left_cancel_id)).getText().toString());
		assertEquals(2, Constants.currentShop.getId());
		// Shop 2 has seven hot sellers, one fewer than shop 1, and 怪味胡豆 is the one it lacks.
		assertTrue(Screens.settleUntil(() -> hotNames().size() == 7, 10000));
		assertFalse(hotNames().contains("怪味胡豆"));
		// The left button, 继续下单, only closes the dialog.
		alert.findViewById(R.id.btn_left_cancel_id).performClick();
		assertFalse(alert.isShowing());

		System.setProperty("stub.location", NEAR_SHOP_3);
		Screens.leaveAndReturn(main, tab);
		alert = shopAlert();
		assertEquals("商家打烊了，订单将在营业后及时送达！",
				((TextView) alert.findViewById(R.id.txtv_show_alert_str_id)).getText().toString());
		assertEquals(3, Constants.currentShop.getId());
		// Without a login the right button opens the verification screen with fromType 1.
		alert.findViewById(R.id.btn_right_sure_id).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(VerfiyFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("fromType", 0));

		SharedPreferencesUtils.setParam(home, "userPhone", "13800000000");// logged in: the address manager
		Screens.leaveAndReturn(main, tab);
		// Once a phone is stored, the same button opens the address manager with fromType 1
		// instead.
		shopAlert().findViewById(R.id.btn_right_sure_id).performClick();
		// follow waits up to 1000 ms for the started screen and returns it.
		Activity addresses = Screens.follow(home, 1000);
		assertTrue(addresses instanceof AddressManageActivity);
		assertEquals(1, addresses.getIntent().getIntExtra("fromType", 0));
	}

	/** Losing the network shows the banner, getting it back hides it, imgv_shut closes it. */
	@Test
	public void showsOfflineBanner() throws Exception {
		open();
		View banner = home.findViewById(R.id.llayout_top_alert_id);
		assertEquals(View.GONE, banner.getVisibility());
		Screens.network(false);
		// The banner is checked right after the network changes, with no settling in between.
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("无网络连接,请检查网络", ((TextView) ((ViewGroup) banner).getChildAt(1)).getText().toString());
		Screens.network(true);
		assertEquals(View.GONE, banner.getVisibility());
		Screens.network(false);
		// Closing the banner hides it even though the network is still down.
		home.findViewById(R.id.imgv_shut).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	/** Far from every shop: the no-service text with 更换地址; back near shop 1 the page loads again. */
	@Test
	public void tellsNoServiceFarFromShops() throws Exception {
		open();
		waitClosed("加载中...");
		System.setProperty("stub.location", FAR_AWAY);
		Screens.leaveAndReturn(main, tab);
		assertTrue(Screens.settleUntil(() -> home.findViewById(R.id.llayout_noshop_id).getVisibility() == View.VISIBLE, 10000));
		assertEquals("非常抱歉，当前地址暂时不能提供服务，敬请期待!", noShopText());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_go_address).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btn_refresh_data).getVisibility());
		// With no shop nearby the current shop is cleared to null.
		assertEquals(null, Constants.currentShop);
		// After 1500 ms of settling no dialog is left open over the no-service text.
		Screens.settle(1500);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Clearing the property brings back the default location, so the next return relocates to
		// shop 1 and reloads the page.
		System.clearProperty("stub.location");
		final ListAdapter old = sorts();
		Screens.leaveAndReturn(main, tab);
		assertTrue(Screens.settleUntil(() -> sorts() != old, 10000));
		assertEquals(View.GONE, home.findViewById(R.id.llayout_noshop_id).getVisibility());
		assertEquals(1, Constants.currentShop.getId());
	}

	/** Pull to refresh where shop 2 now serves the delivery place loads shop 2's page. */
	@Test
	public void refreshLoadsNewNearestShop() throws Exception {
		open();
		waitClosed("加载中...");
		assertEquals(8, hotNames().size());
		Constants.currentAddressInfo.setCoordinate_y(29.5752);// the place home delivers to is now near shop 2
		Constants.currentAddressInfo.setCoordinate_x(106.5318);
		// A pull, unlike a return from the background, uses the delivery place in
		// Constants.currentAddressInfo, so the page switches to shop 2 and its seven hot sellers.
		pull();
		assertTrue(Screens.settleUntil(() -> Constants.currentShop.getId() == 2, 10000));
		assertTrue(Screens.settleUntil(() -> hotNames().size() == 7, 10000));
		assertFalse(hotNames().contains("怪味胡豆"));
	}
}
