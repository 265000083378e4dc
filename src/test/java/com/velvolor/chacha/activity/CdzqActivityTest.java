package com.velvolor.chacha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.fragment.ShopCarFragmentActivity;
import com.velvolor.chacha.gson.model.ProductDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The add-on zone (凑单), opened from the cart, lists the shop's products by price range. */
@RunWith(RobolectricTestRunner.class)
public class CdzqActivityTest {

	/**
	 * Runs before every test, so no test depends on what an earlier one left behind.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Opens the logged-in user's cart (tab 3) after the home page has found the shop, then taps 凑单 of 闪送小超. */
	private CdzqActivity openFromCart() throws Exception {
		Screens.login("13910000001");
		TabHost tabs = Robolectric.buildActivity(MainActivity.class).setup().get().getTabHost();
		Screens.start(Screens.currentTab(tabs), 0);
		// The cart is opened only once the home tab has set Constants.currentShop, waiting up to
		// 10000 ms.
		Screens.settleUntil(() -> Constants.currentShop != null, 10000);
		Intent cartIntent = Screens.tab(tabs, "3");
		ShopCarFragmentActivity cart = (ShopCarFragmentActivity) Screens.start(cartIntent, 500);
		cart.findViewById(R.id.txtv_cd_title).performClick();
		return (CdzqActivity) Screens.follow(cart, 1000);
	}

	/** The names in the price tab's grid once it has loaded. */
	private List<String> names(CdzqActivity zone, int tab) throws Exception {
		ViewPager pager = (ViewPager) zone.findViewById(R.id.vpager);
		((TabWidget) zone.findViewById(R.id.order_tabWidget)).getChildAt(tab).performClick();
		// The page is fetched below by this same index, so the pager must have moved to the tapped
		// tab first.
		assertEquals(tab, pager.getCurrentItem());
		// This relies on the fragment manager listing the pages in tab order, so index tab is that
		// tab's page.
		Fragment page = zone.getSupportFragmentManager().getFragments().get(tab);
		GridView grid = (GridView) page.getView().findViewById(R.id.listv_order);
		// A tab's products arrive after it is shown, so the grid gets 1500 ms before it is read.
		Screens.settle(1500);
		List<String> names = new ArrayList<String>();
		Adapter adapter = grid.getAdapter();
		// A grid with no adapter yet yields an empty list rather than failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((ProductDetail) adapter.getItem(i)).getName());
		}
		return names;
	}

	/** 凑单 of the 闪送小超 section; each price tab lists only the shop's flash products in its range. */
	@Test
	public void listsFlashProductsByPriceRange() throws Exception {
		CdzqActivity zone = openFromCart();
		Screens.settle(1500);
		// The four price tabs hold four, three, one and no products, each in the order the grid
		// shows them.
		assertEquals(Arrays.asList("矿泉水550ml", "可乐330ml", "冰红茶500ml", "纯牛奶250ml"), names(zone, 0));
		assertEquals(Arrays.asList("酸奶200g", "薯片原味", "怪味胡豆"), names(zone, 1));
		assertEquals(Arrays.asList("牛肉干"), names(zone, 2));
		assertEquals(Arrays.asList(), names(zone, 3));
		// The empty last range also shows a toast, not just an empty grid.
		assertEquals("没有商品", ShadowToast.getTextOfLatestToast());
	}

	/** After a rotation: the rebuilt zone lists the first price tab again. */
	@Test
	public void listsAgainAfterRotation() throws Exception {
		CdzqActivity zone = openFromCart();
		// A second zone built from the same intent, so that recreate rebuilds it with the same
		// extras.
		ActivityController<CdzqActivity> turned = Robolectric.buildActivity(CdzqActivity.class, zone.getIntent()).setup();
		Screens.settle(1500);
		// This recreate plays the rotation: the activity is destroyed and rebuilt from its saved
		// state.
		turned.recreate();
		ViewPager pager = (ViewPager) turned.get().findViewById(R.id.vpager);
		assertTrue(Screens.settleUntil(() -> {
			// The wait ends once the rebuilt first page's grid holds the first range's 4 products.
			Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
			Adapter grid = ((GridView) page.getView().findViewById(R.id.listv_order)).getAdapter();
			return grid != null && grid.getCount() == 4;
		}, 8000));
	}

	/** A price tab tapped, then the zone closed before its products arrive: the closed screen takes them without a crash. */
	@Test
	public void closedBeforeProductsArrive() throws Exception {
		CdzqActivity zone = openFromCart();
		ActivityController<CdzqActivity> closed = Robolectric.buildActivity(CdzqActivity.class, zone.getIntent()).setup();
		Screens.settle(1500);
		((TabWidget) closed.get().findViewById(R.id.order_tabWidget)).getChildAt(1).performClick();
		// The screen is destroyed while the tab 1 request is still pending. The following settle
		// delivers that response, and the test passes only if nothing throws.
		closed.pause().stop().destroy();
		Screens.settle(1500);
	}
}
