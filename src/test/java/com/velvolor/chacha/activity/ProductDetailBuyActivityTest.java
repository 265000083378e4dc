/*
 * Robolectric tests that open a product's detail page from a real MainActivity home tab and check
 * what it shows: the product fields, the picture pager and its dots, the cart count kept in step
 * with Constants.shopCarMap and the tab badge, the share text, the stock limit, the
 * unknown-product toast and the web view's script setting. setUp calls Screens.reset() before each
 * test. openHome must run before tile, add and openDetail, since they read the home field. text
 * and dot read detail, which openDetail or the test itself sets, and badge reads main, so only
 * tests that opened home can use it.
 */
package com.velvolor.chacha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.fragment.IndexFragmentActivity;
import com.velvolor.chacha.gson.model.ProductDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A product's detail page, opened from a home tile. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailBuyActivityTest {

	/**
	 * main, home and detail are left unset until a test's helpers fill them; none carries over
	 * between tests.
	 */
	private ActivityController<MainActivity> main;
	private IndexFragmentActivity home;
	private Activity detail;

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Starts MainActivity and its first tab, 首页, and waits for the located shop's hot sellers. */
	private void openHome() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		home = Screens.homeTab(main).get();
		// Both the hot grid and the sort list must have laid-out rows, because tile reads the
		// grid's child views; polling stops after 10000 ms and fails the test.
		assertTrue(Screens.settleUntil(() -> ((GridView) home.findViewById(R.id.gridv_show_hots)).getChildCount() > 0
				&& ((ListView) home.findViewById(R.id.listv_show_sort_id)).getChildCount() > 0, 10000));
	}

	/** The home hot seller tile of that name. */
	private View tile(String name) {
		GridView hot = (GridView) home.findViewById(R.id.gridv_show_hots);
		for (int i = 0; i < hot.getChildCount(); i++) {
			// contentEquals compares the tile's CharSequence title with the name without building
			// a String.
			if (name.contentEquals(((TextView) hot.getChildAt(i).findViewById(R.id.txtv_show_title_id)).getText())) {
				return hot.getChildAt(i);
			}
		}
		// An AssertionError naming the product makes a missing tile fail the test with a readable
		// message instead of a null dereference later.
		throw new AssertionError("no tile " + name);
	}

	/** Taps the tile's + and lets the product fly into the cart. */
	private void add(String name) throws Exception {
		tile(name).findViewById(R.id.imgv_add_product_id).performClick();
		// Advancing the main looper's clock by 900 ms lets the fly-into-cart work posted with a
		// delay run before the cart count is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		Screens.settle(50);
	}

	/** Taps the tile's picture and waits until the detail page shows the product. */
	private void openDetail(String name) throws Exception {
		tile(name).findViewById(R.id.imgv_show_icon).performClick();
		// Screens.follow with home and a 1000 ms wait supplies the detail screen the picture tap
		// opened.
		detail = Screens.follow(home, 1000);
		assertTrue(Screens.settleUntil(() -> name.contentEquals(text(R.id.txtv_pro_name_id)), 5000));
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private TextView badge() {
		// The badge is the txtv_alert_count view inside the indicator of the tab spec tagged "3",
		// reached through Robolectric's shadows of the TabHost and its spec.
		return (TextView) shadowOf(shadowOf(main.get().getTabHost()).getSpecByTag("3")).getIndicatorAsView()
				.findViewById(R.id.txtv_alert_count);
	}

	private int dot() {
		ViewGroup dots = (ViewGroup) detail.findViewById(R.id.llayout_jd_scroll_imgs_id);
		// -1 means no dot uses the yellow drawable; the loop keeps the last yellow index, so after
		// setCurrentItem(2) only child 2 matches and 2 is returned.
		int yellow = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.yellow_dian_drawable) {
				yellow = i;
			}
		}
		return yellow;
	}

	/** Pictures, price, brand, size, shelf life, the count in the cart with + and −, share and the web page. */
	@Test
	public void showsProductWithCartCountShareAndWebPage() throws Exception {
		openHome();
		add("矿泉水550ml");
		openDetail("矿泉水550ml");
		assertEquals("矿泉水550ml", text(R.id.txtv_middle_title_id));
		assertEquals("￥2.5", text(R.id.txtv_pro_prices_new_id));
		assertEquals("山泉", text(R.id.txtv_show_brand_id));
		assertEquals("550ml", text(R.id.txtv_pro_gg_id));
		assertEquals("365天", text(R.id.txtv_pro_bzq_id));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llayout_get_best_id).getVisibility());
		assertEquals("http://manage.store.example/Products/Detail?FguId=P0101&Type=1",
				shadowOf((WebView) detail.findViewById(R.id.web_detail_id)).getLastLoadedUrl());

		ViewPager pictures = (ViewPager) detail.findViewById(R.id.vp_top_product_list_imgs);
		assertEquals(3, pictures.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.llayout_jd_scroll_imgs_id)).getChildCount());
		// The first picture starts selected; moving the pager to page 2 must move the yellow dot
		// with it.
		assertEquals(0, dot());
		pictures.setCurrentItem(2);
		assertEquals(2, dot());

		// add() already put one item in the cart, so the page's count and its cart count both
		// start at 1.
		assertEquals("1", text(R.id.txtv_show_count_id));
		assertEquals("1", text(R.id.txtv_car_count));
		detail.findViewById(R.id.imgv_order_count_add_icon).performClick();
		Screens.settle(50);
		assertEquals("2", text(R.id.txtv_show_count_id));
		assertEquals("2", text(R.id.txtv_car_count));
		assertEquals(2, Constants.shopCarMap.get("P0101").getBuyCount());
		assertEquals("2", badge().getText().toString());
		// Two taps take the count from 2 to 0; at 0 the product leaves shopCarMap entirely and the
		// badge is hidden rather than showing 0.
		detail.findViewById(R.id.imgv_order_count_jian_icon).performClick();
		detail.findViewById(R.id.imgv_order_count_jian_icon).performClick();
		Screens.settle(50);
		assertEquals("0", text(R.id.txtv_show_count_id));
		assertEquals(null, Constants.shopCarMap.get("P0101"));
		assertEquals(View.GONE, badge().getVisibility());

		assertEquals("矿泉水550ml http://admin.store.example/upload/p/P0101.png", Screens.share(detail, R.id.txtv_right_title_id));
	}

	/** With the shop's whole stock in the cart the page says 补货中 and + stops there; an unknown product fails. */
	@Test
	public void showsRestockingAtStockAndTellsUnknownProduct() throws Exception {
		openHome();
		add("怪味胡豆");// stock 2
		openDetail("怪味胡豆");
		assertEquals("1", text(R.id.txtv_show_count_id));
		// One tap raises the count from 1 to the stock of 2, so the count text becomes 补货中, both +
		// and − are hidden, and the cart keeps 2.
		detail.findViewById(R.id.imgv_order_count_add_icon).performClick();
		Screens.settle(50);
		assertEquals("补货中", text(R.id.txtv_show_count_id));
		assertEquals(View.GONE, detail.findViewById(R.id.imgv_order_count_add_icon).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.imgv_order_count_jian_icon).getVisibility());
		assertEquals(2, Constants.shopCarMap.get("P0203").getBuyCount());

		// The first detail page is finished before the next one is opened from the same home tab.
		detail.finish();
		openDetail("酸奶200g");// stock 0
		assertEquals("补货中", text(R.id.txtv_show_count_id));
		assertEquals(View.GONE, detail.findViewById(R.id.imgv_order_count_add_icon).getVisibility());

		// P9999 has no product behind it, so the page's detail request fails and only a toast
		// reports it.
		Screens.start(new Intent(home, ProductDetailBuyActivity.class).putExtra("productId", "P9999"), 0);
		assertTrue(Screens.settleUntil(() -> "获取商品详情失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** The product's web page, fetched over plain HTTP, runs no script. */
	@Test
	public void webPageRunsNoScript() throws Exception {
		// The page is started directly with P0101, without the home tab; waiting for a loaded URL
		// makes the script check run after the page has set up its WebView.
		detail = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailBuyActivity.class).putExtra("productId", "P0101"), 0);
		WebView page = (WebView) detail.findViewById(R.id.web_detail_id);
		assertTrue(Screens.settleUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
		assertFalse(page.getSettings().getJavaScriptEnabled());
	}
}
