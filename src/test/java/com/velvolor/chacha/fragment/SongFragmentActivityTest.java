package com.velvolor.chacha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.activity.MainActivity;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.adapter.SongKindItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.entity.Shop;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.SortModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 闪送小超 (tab 1): browse the shop's classes page by page, jump there from home. */
@RunWith(RobolectricTestRunner.class)
public class SongFragmentActivityTest {

	private TabHost tabs;
	private IndexFragmentActivity home;
	private SongFragmentActivity song;

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Opens the main screen and its home tab, which finds the shop, then the user opens 闪送小超. */
	private void open() throws Exception {
		tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		home = (IndexFragmentActivity) Screens.start(Screens.currentTab(tabs), 0);
		// 闪送小超 is opened only after home has set currentShop.
		assertTrue(Screens.settleUntil(() -> Constants.currentShop != null, 10000));
		song = (SongFragmentActivity) Screens.start(Screens.tab(tabs, "1"), 0);
		waitLoaded();
	}

	private void waitLoaded() throws Exception {
		// The loading dialog must be the latest one shown; its text confirms it is not some other
		// dialog.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("获取数据中...", ((TextView) dialog.findViewById(R.id.txtv_show_alert_str_id)).getText().toString());
		assertTrue(Screens.settleUntil(() -> !dialog.isShowing(), 10000));
		Screens.settle(100);
	}

	private ListView rows() {
		return (ListView) song.findViewById(R.id.listv_kind_to_list);
	}

	/** The product names the right-hand list shows. */
	private List<String> products() {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = rows().getAdapter();
		// The product adapter is wrapped because of the pull-down header row.
		SongKindItemAdapter items = adapter == null ? null : (SongKindItemAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		// Stops one short of the wrapped adapter's count, so its last item is never read as a
		// product.
		for (int i = 0; items != null && i < items.getCount() - 1; i++) {
			names.add(((ProductDetail) items.getItem(i)).getName());
		}
		return names;
	}

	private List<String> classes() {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = ((ListView) song.findViewById(R.id.listv_kinds_id)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((SortModel) adapter.getItem(i)).getName());
		}
		return names;
	}

	private String title() {
		return ((TextView) song.findViewById(R.id.txtv_select_title_id)).getText().toString();
	}

	private void pickClass(int position) throws Exception {
		ListView kinds = (ListView) song.findViewById(R.id.listv_kinds_id);
		// Child index equals position only while the class list is not scrolled.
		kinds.performItemClick(kinds.getChildAt(position), position, position);
		Screens.settle(1500);
	}

	/** A finger drags over the product list from y0 to y1 slowly and lets go. */
	private void drag(float y0, float y1) throws Exception {
		View view = rows();
		long t = SystemClock.uptimeMillis();
		// Five moves 100 ms apart, 600 ms in all, so it reads as a slow drag and not a fling;
		// drag(10, 400) moves 78 px a step.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, y1, 0));
		Screens.settle(1500);
	}

	/** The finger pushes the first row up: at the list's end, that loads more. */
	private void pushUp() throws Exception {
		// From the middle of the first product row, 200 px upward.
		float y = row(0).getTop() + row(0).getHeight() / 2;
		drag(y, y - 200);
	}

	/** The view of the product row at position (after the pull-down header). */
	private View row(int position) {
		// Child 0 is the header while it is on screen: position 0 is child 1; once the header
		// scrolls off (first visible 1), position 0 is child 0.
		return rows().getChildAt(1 + position - rows().getFirstVisiblePosition());
	}

	/** The shop's classes, a class's first page, load more to the end, another class and back, pull to refresh. */
	@Test
	public void browsesClassesPageByPage() throws Exception {
		open();
		assertEquals(Arrays.asList("饮料", "零食", "乳品"), classes());
		assertEquals("饮料", title());
		assertEquals(Arrays.asList("矿泉水550ml", "可乐330ml"), products());
		pushUp();// load more: page 2
		assertEquals(Arrays.asList("矿泉水550ml", "可乐330ml", "冰红茶500ml"), products());
		pushUp();// past the last page: nothing more
		assertEquals(Arrays.asList("矿泉水550ml", "可乐330ml", "冰红茶500ml"), products());

		pickClass(1);
		assertEquals("零食", title());
		assertEquals(Arrays.asList("薯片原味", "牛肉干"), products());
		pickClass(0);// back: its first page from the cache, then page 2 again
		assertEquals("饮料", title());
		assertEquals(Arrays.asList("矿泉水550ml", "可乐330ml"), products());
		pushUp();
		assertEquals(Arrays.asList("矿泉水550ml", "可乐330ml", "冰红茶500ml"), products());

		ListAdapter before = rows().getAdapter();
		drag(10, 400);// pull to refresh: the first page afresh
		// Pull to refresh replaces the adapter rather than reusing it.
		assertNotSame(before, rows().getAdapter());
		assertEquals(Arrays.asList("矿泉水550ml", "可乐330ml"), products());
		pushUp();
		assertEquals(Arrays.asList("矿泉水550ml", "可乐330ml", "冰红茶500ml"), products());
	}

	/** + and − on a row change its count and the cart, a row tap opens the product, the address bar and 更换地址 the login. */
	@Test
	public void addsFromRowsAndOpensDetail() throws Exception {
		open();
		// The count view is read from the same row throughout; it changes at once, while the cart
		// map is updated later.
		TextView count = (TextView) row(0).findViewById(R.id.txtv_count_id);
		row(0).findViewById(R.id.imgv_add_order_id).performClick();
		assertEquals("1", count.getText().toString());
		assertTrue(Screens.settleUntil(() -> Constants.shopCarMap.containsKey("P0101"), 5000));
		assertEquals(1, Constants.shopCarMap.get("P0101").getBuyCount());
		row(0).findViewById(R.id.imgv_add_order_id).performClick();
		assertTrue(Screens.settleUntil(() -> Constants.shopCarMap.get("P0101").getBuyCount() == 2, 5000));
		row(0).findViewById(R.id.imgv_jian_order_id).performClick();
		Screens.settle(300);
		assertEquals("1", count.getText().toString());
		assertEquals(1, Constants.shopCarMap.get("P0101").getBuyCount());
		row(0).findViewById(R.id.imgv_jian_order_id).performClick();
		Screens.settle(300);
		// At 0 the count is hidden and the product leaves the cart.
		assertEquals(View.INVISIBLE, count.getVisibility());
		assertFalse(Constants.shopCarMap.containsKey("P0101"));

		row(1).performClick();
		Screens.settle(100);
		Intent detail = shadowOf(song).getNextStartedActivity();
		assertEquals(ProductDetailBuyActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P0102", detail.getStringExtra("productId"));
		assertEquals(1, detail.getIntExtra("actType", 0));

		for (int id : new int[] { R.id.llayout_choose_address, R.id.btn_go_address }) {// the address bar, 更换地址
			song.findViewById(id).performClick();
			Intent login = shadowOf(song).getNextStartedActivity();
			assertEquals(VerfiyFragmentActivity.class.getName(), login.getComponent().getClassName());
			// fromType 3 marks a login opened from 闪送小超; the cart's address manager gets 2.
			assertEquals(3, login.getIntExtra("fromType", 0));
		}
	}

	/** A pickup point the stand-in has nothing on the shelves of shows 没有数据 with 点击刷新. */
	@Test
	public void showsNoDataForEmptyShop() throws Exception {
		Shop shop = new Shop();
		shop.setId(99);
		shop.setType(1);
		shop.setCompanyName("空货架自提点");
		Constants.currentShop = shop;
		// Built without MainActivity, with only currentShop set.
		song = Robolectric.buildActivity(SongFragmentActivity.class).setup().get();
		waitLoaded();
		assertEquals("空货架自提点", ((TextView) song.findViewById(R.id.txtv_top_location_show)).getText().toString());
		View panel = song.findViewById(R.id.llayout_noshop_id);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("没有数据", ((TextView) ((ViewGroup) panel).getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, song.findViewById(R.id.btn_refresh_data).getVisibility());
		// With no data the content is hidden, not shown empty.
		assertEquals(View.GONE, song.findViewById(R.id.llayout_content_id).getVisibility());
	}

	/** Home's 查看更多 of a category switches to tab 1 on that category; 查看更多商品 to tab 1. */
	@Test
	public void jumpsFromHomeIntoCategory() throws Exception {
		open();
		tabs.setCurrentTab(0);// the user goes back to 首页
		ListView sorts = (ListView) home.findViewById(R.id.listv_show_sort_id);
		sorts.getChildAt(1).findViewById(R.id.txtv_more_sg).performClick();// 休闲零食
		Screens.settle(1500);
		assertEquals("1", tabs.getCurrentTabTag());
		assertEquals("零食", title());
		assertEquals(Arrays.asList("薯片原味", "牛肉干"), products());

		tabs.setCurrentTab(0);
		home.findViewById(R.id.txtv_click_look_all_product).performClick();
		Screens.settle(100);
		assertEquals("1", tabs.getCurrentTabTag());
	}

	/** A class opened from home after the last class ran to its end still loads its further pages. */
	@Test
	public void loadsMoreOfClassOpenedFromHome() throws Exception {
		open();
		pushUp();
		pushUp();// 饮料 to its end
		assertEquals(Arrays.asList("矿泉水550ml", "可乐330ml", "冰红茶500ml"), products());
		tabs.setCurrentTab(0);
		((ListView) home.findViewById(R.id.listv_show_sort_id)).getChildAt(1).findViewById(R.id.txtv_more_sg).performClick();// 休闲零食
		Screens.settle(1500);
		assertEquals(Arrays.asList("薯片原味", "牛肉干"), products());
		pushUp();
		assertEquals(Arrays.asList("薯片原味", "牛肉干", "怪味胡豆"), products());
	}

	/** Back on the tab after home moved to another shop for the same place, a class shows that shop's products. */
	@Test
	public void showsNewShopsProductsAfterShopChanged() throws Exception {
		tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		home = (IndexFragmentActivity) Screens.start(Screens.currentTab(tabs), 0);
		assertTrue(Screens.settleUntil(() -> Constants.currentShop != null, 10000));
		ActivityController<SongFragmentActivity> tab = Robolectric.buildActivity(SongFragmentActivity.class, Screens.tab(tabs, "1")).setup();
		song = tab.get();
		waitLoaded();
		pickClass(1);
		pushUp();
		assertEquals(Arrays.asList("薯片原味", "牛肉干", "怪味胡豆"), products());// shop 1's
		// Paused while home changes the shop, so resuming reloads the classes with a new loading
		// dialog.
		tab.pause();
		// the home tab finds shop 2 nearest now; the place stays the located one
		Constants.currentShop = new Gson().fromJson(Screens.api("/api/CompanyDetail/Company?lat=29.5752&lon=106.5318&Type=0")
				.get("AppendData"), Shop.class);
		// The same place is now served by shop 2.
		assertEquals(2, Constants.currentShop.getId());
		tab.resume();
		waitLoaded();
		pickClass(1);
		pushUp();
		assertEquals(Arrays.asList("薯片原味", "牛肉干"), products());// shop 2 has no 怪味胡豆
	}

	/** When the class list can't be fetched (the API host unreachable), its loading dialog closes on 获取数据失败. */
	@Test
	public void closesDialogWhenClassListFails() throws Exception {
		Screens.chooseShop(1, 1);
		// The screen starts and waits inside the unreachable block; the block returns whether the
		// no-data panel appeared.
		assertTrue(Screens.unreachable(() -> {
			song = Robolectric.buildActivity(SongFragmentActivity.class).setup().get();
			final View panel = song.findViewById(R.id.llayout_noshop_id);
			return Screens.settleUntil(() -> panel.getVisibility() == View.VISIBLE, 10000);
		}));
		assertEquals("获取数据失败", ((TextView) ((ViewGroup) song.findViewById(R.id.llayout_noshop_id)).getChildAt(1)).getText().toString());
		Screens.settle(200);
		// The loading dialog must close on failure, not stay open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
