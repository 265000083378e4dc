package com.velvolor.chacha.activity.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.activity.MainActivity;
import com.velvolor.chacha.adapter.NormalXxydItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.entity.Product;
import com.velvolor.chacha.fragment.IndexFragmentActivity;
import com.velvolor.chacha.gson.model.ProductDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Topic and activity pages, adding from a product tile, new arrivals, promotions. */
@RunWith(RobolectricTestRunner.class)
public class TitlePagesTest {
	private static final String NEAR_SHOP_2 = "29.5752,106.5318";

	private ActivityController<MainActivity> main;
	private ActivityController<IndexFragmentActivity> tab;
	private IndexFragmentActivity home;

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Starts MainActivity and its first tab, 首页, and waits until the located shop's home page has loaded. */
	private void openHome() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		tab = Screens.homeTab(main);
		home = tab.get();
		assertTrue(Screens.settleUntil(() -> {
			ListView sorts = (ListView) home.findViewById(R.id.listv_show_sort_id);
			// Loaded once the category list has a laid-out row for every adapter item; tests tap
			// those rows by index.
			return sorts.getAdapter() != null && sorts.getChildCount() == sorts.getAdapter().getCount();
		}, 10000));
	}

	/** Taps the view and returns the screen it asks for, not yet started. */
	private Intent tap(View view) {
		view.performClick();
		// Robolectric records started activities without creating them. This takes the intent off
		// that queue, so each tap is read before the next.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Starts the page and waits until it shows its title and the names; returns it. */
	private Activity page(Intent intent, String title, String... names) throws Exception {
		final Activity page = Screens.start(intent, 0);
		// Copied because the list from Arrays.asList is fixed-size and add would throw.
		final List<String> wanted = new ArrayList<String>(Arrays.asList(names));
		wanted.add(title);
		// The result is not checked here; on a timeout, the assertions below report what the page
		// does show.
		Screens.settleUntil(() -> texts(page).containsAll(wanted), 5000);
		assertEquals(title, ((TextView) page.findViewById(R.id.txtv_middle_title_id)).getText().toString());
		assertTrue(page.getClass().getSimpleName() + " shows " + texts(page), texts(page).containsAll(wanted));
		return page;
	}

	private static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		texts(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void texts(View view, List<String> out) {
		// isShown is false when the view or any ancestor is not visible, so hidden views and their
		// subtrees add nothing.
		if (view.isShown() && view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view.isShown() && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The page's 立即购买 buttons that can be tapped, in the order shown. */
	private static List<View> buyButtons(View view, List<View> out) {
		// contentEquals, because getText returns a CharSequence that need not be a String.
		// hasOnClickListeners skips labels that only read 立即购买.
		if (view.isShown() && view instanceof TextView && "立即购买".contentEquals(((TextView) view).getText())
				&& view.hasOnClickListeners()) {
			out.add(view);
		}
		if (view.isShown() && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				buyButtons(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static View firstBuyButton(Activity page) {
		return buyButtons(page.getWindow().getDecorView(), new ArrayList<View>()).get(0);
	}

	/** Lets the fly-to-cart animation run to its end and the cart broadcast arrive. */
	private static void fly() throws Exception {
		// 900 ms of looper time for the fly-to-cart animation, then a short settle so the cart
		// update it triggers is handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		Screens.settle(50);
	}

	/** MainActivity's cart badge. */
	private TextView badge() {
		return (TextView) shadowOf(shadowOf(main.get().getTabHost()).getSpecByTag("3")).getIndicatorAsView()
				.findViewById(R.id.txtv_alert_count);
	}

	private static int inCart(String fguid) {
		ProductDetail p = Constants.shopCarMap.get(fguid);
		// 0 for a product not in the cart, so assertions need no null check.
		return p == null ? 0 : p.getBuyCount();
	}

	/** Every entry point of the home page opens its page with the activity's products in the current shop. */
	@Test
	public void homeEntriesOpenTheirActivityPages() throws Exception {
		openHome();
		Map<Integer, Intent> banners = new HashMap<Integer, Intent>();
		ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_top_scroll_imgs);
		// Intents are keyed by actId, not position, so the order in which the pager holds its
		// pages does not matter.
		for (int i = 0; i < carousel.getChildCount(); i++) {
			Intent next = tap(carousel.getChildAt(i));
			banners.put(next.getIntExtra("actId", 0), next);
		}
		assertEquals(TitleTwmsActivity.class.getName(), banners.get(11).getComponent().getClassName());
		page(banners.get(11), "天外美食", "薯片原味", "牛肉干");
		assertEquals(TitleXjcActivity.class.getName(), banners.get(12).getComponent().getClassName());
		page(banners.get(12), "新鲜小吃", "怪味胡豆", "薯片原味");
		assertEquals(TitleTwoActivity.class.getName(), banners.get(13).getComponent().getClassName());
		page(banners.get(13), "冬日暖饮", "冰红茶500ml", "纯牛奶250ml");

		// Each zone: view tapped, page class, actId, title, names the page must show.
		Object[][] zones = {
				{ R.id.imgv_one_id, TitleOneActivity.class, 41, "一元专区", new String[0] },
				{ R.id.imgv_two_id, TitleNumberOneActivity.class, 42, "乐天精选", new String[] { "薯片原味", "牛肉干", "怪味胡豆" } },
				{ R.id.imgv_three_id, TitleThreeActivity.class, 43, "今日特价", new String[] { "冰红茶500ml", "可乐330ml", "纯牛奶250ml" } },
				{ R.id.imgv_kind_1_id, TitleRightTwoActivity.class, 44, "饮品专区", new String[] { "矿泉水550ml", "可乐330ml", "冰红茶500ml" } },
				{ R.id.imgv_kind_2_id, TitleJwjActivity.class, 45, "进口零食", new String[] { "薯片原味", "牛肉干" } },
				{ R.id.imgv_kind_3_id, TitleLskhActivity.class, 46, "乳品专区", new String[] { "纯牛奶250ml", "酸奶200g" } },
				{ R.id.imgv_kind_4_id, TitleShypActivity.class, 47, "生活用品", new String[] { "饮料", "矿泉水550ml", "零食", "怪味胡豆" } },
				{ R.id.llayout_cctj_id, TitleXxlsActivity.class, 48, "超促特价", new String[] { "零食", "牛肉干", "饮料", "可乐330ml" } } };
		for (Object[] zone : zones) {
			Intent next = tap(home.findViewById((Integer) zone[0]));
			assertEquals(((Class<?>) zone[1]).getName(), next.getComponent().getClassName());
			assertEquals(zone[2], next.getIntExtra("actId", 0));
			page(next, (String) zone[3], (String[]) zone[4]);
		}

		// Row i of the category list: page class, actId, title, names shown.
		Object[][] rows = {
				{ FeiTitleXxsgActivity.class, 31, "饮料酒水", new String[] { "饮用水", "矿泉水550ml", "饮料", "可乐330ml", "冰红茶500ml" } },
				{ TitleLwssActivity.class, 32, "休闲零食", new String[] { "膨化", "薯片原味", "肉干", "牛肉干", "怪味胡豆" } },
				{ TitleRpgdActivity.class, 33, "牛奶乳品", new String[] { "牛奶", "纯牛奶250ml", "酸奶", "酸奶200g" } } };
		ListView sorts = (ListView) home.findViewById(R.id.listv_show_sort_id);
		for (int i = 0; i < rows.length; i++) {
			Intent next = tap(sorts.getChildAt(i).findViewById(R.id.imgv_top_big_img));
			assertEquals(((Class<?>) rows[i][0]).getName(), next.getComponent().getClassName());
			assertEquals(rows[i][1], next.getIntExtra("actId", 0));
			page(next, (String) rows[i][2], (String[]) rows[i][3]);
		}
	}

	/**
	 * The pages the 新鲜预定 tab opens (banners 22-24, tiles 25-27, list banner 51) and those of further category
	 * rows, opened as those screens open them.
	 */
	@Test
	public void freshAndFurtherCategoryPagesShowTheirActivity() throws Exception {
		openHome();
		Object[][] pages = {
				{ TitleXhdgActivity.class, 22, "鲜果到店", new String[] { "水果", "奉节脐橙", "江津石榴" } },
				{ TitleSjlActivity.class, 23, "时令鲜果", new String[] { "江津石榴", "巫山脆李" } },
				{ FeiTitleTopTwoActivity.class, 24, "果园直供", new String[] { "水果", "奉节脐橙", "巫山脆李" } },
				{ TitleXxydMskfActivity.class, 25, "江津石榴", new String[] { "1.5kg" } },
				{ FeiTitlePjActivity.class, 26, "鲜果拼单", new String[] { "奉节脐橙", "江津石榴", "巫山脆李" } },
				{ TitleXxydFlnpActivity.class, 27, "巫山脆李", new String[] { "1kg" } },
				{ TitleXxsgActivity.class, 51, "新鲜水果", new String[] { "奉节脐橙", "江津石榴", "巫山脆李" } },
				{ TitleMilkActivity.class, 31, "饮料酒水", new String[] { "饮用水", "矿泉水550ml", "饮料", "冰红茶500ml" } },
				{ FeiTitleRightOneActivity.class, 32, "休闲零食", new String[] { "膨化", "薯片原味", "肉干", "怪味胡豆" } },
				{ FeiTitleFbssActivity.class, 33, "牛奶乳品", new String[] { "牛奶", "纯牛奶250ml", "酸奶", "酸奶200g" } },
				{ TitleMwbqlActivity.class, 31, "饮料酒水", new String[] { "饮用水", "矿泉水550ml", "可乐330ml" } },
				{ TitleJiuActivity.class, 32, "休闲零食", new String[] { "膨化", "薯片原味", "肉干", "牛肉干" } } };
		for (Object[] p : pages) {
			page(new Intent(home, (Class<?>) p[0]).putExtra("actId", (Integer) p[1]), (String) p[2], (String[]) p[3]);
		}
	}

	/** A topic page lists only what the current shop carries; an unknown activity says 获取活动详情失败. */
	@Test
	public void topicPageFollowsTheShopAndTellsUnknownActivity() throws Exception {
		openHome();
		// Sets stub.location to NEAR_SHOP_2. The home tab is then left and re-entered, and the
		// test waits until the current shop is shop 2.
		System.setProperty("stub.location", NEAR_SHOP_2);
		Screens.leaveAndReturn(main, tab);
		assertTrue(Screens.settleUntil(() -> Constants.currentShop.getId() == 2, 10000));
		Intent xjc = new Intent(home, TitleXjcActivity.class).putExtra("actId", 12);
		Activity page = page(xjc, "新鲜小吃", "薯片原味");
		assertFalse(texts(page).contains("怪味胡豆"));// shop 1 only

		// actId 99 matches none of the activities above, so the page shows a toast instead of
		// products.
		Screens.start(new Intent(home, TitleTwoActivity.class).putExtra("actId", 99), 0);
		assertTrue(Screens.settleUntil(() -> "获取活动详情失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** A sectioned page's menu scrolls to the section tapped; its cart icon leads to the cart tab. */
	@Test
	public void sectionMenuScrollsAndCartIconOpensCart() throws Exception {
		Screens.login("13909000001");
		openHome();
		ListView sorts = (ListView) home.findViewById(R.id.listv_show_sort_id);
		Activity page = page(tap(sorts.getChildAt(1).findViewById(R.id.imgv_top_big_img)), "休闲零食", "膨化", "肉干");
		Screens.settle(100);
		GridView menu = (GridView) page.findViewById(R.id.gridv_top_menu_id);
		ViewGroup sections = (ViewGroup) page.findViewById(R.id.llayout_content_id);
		ScrollView scroll = (ScrollView) page.findViewById(R.id.scrollView_container);
		assertEquals(0, scroll.getScrollY());
		menu.getChildAt(1).findViewById(R.id.txtv_menu_name_id).performClick();
		Screens.settle(100);
		int top = 0;
		// Sums getTop up the parent chain to get the section's offset inside the scroll view's
		// content.
		for (View v = sections.getChildAt(1); v != scroll; v = (View) v.getParent()) {
			top += v.getTop();
		}
		// The second section starts below the menu's height, so the expected scroll is not zero.
		assertTrue(top > menu.getHeight());
		// The section is scrolled to just under the menu, but never past the end of the scroll
		// range. Content 2000 high, view 800, section top 1500, menu 100 gives min(1400, 1200) =
		// 1200.
		assertEquals(Math.min(top - menu.getHeight(), scroll.getChildAt(0).getHeight() - scroll.getHeight()),
				scroll.getScrollY());

		page.findViewById(R.id.imgv_show_car_id).performClick();
		Screens.settle(100);
		assertTrue(page.isFinishing());
		assertEquals("3", main.get().getTabHost().getCurrentTabTag());
	}

	/** The single-product pages' 立即购买 flies the product into the cart until the stock is in it, then adds nothing. */
	@Test
	public void singleProductPageBuysUntilSoldOut() throws Exception {
		openHome();
		Activity page = page(tap(home.findViewById(R.id.imgv_one_id)), "一元专区");
		TextView buy = (TextView) page.findViewById(R.id.btn_ljgm_id);
		buy.performClick();
		fly();
		assertEquals(1, inCart("P0101"));
		assertEquals("1", badge().getText().toString());
		assertEquals(View.VISIBLE, badge().getVisibility());

		Constants.shopCarMap.get("P0101").setBuyCount(98);// the cart already holds all but one of the 99
		buy.performClick();
		fly();
		// 98 + 1 reaches the stock of 99, so the button reads 已抢光 and stops being clickable.
		assertEquals(99, inCart("P0101"));
		assertEquals("已抢光", buy.getText().toString());
		assertFalse(buy.isClickable());
		Object[][] fresh = { { TitleXxydMskfActivity.class, 25, "江津石榴", "P0402" }, { TitleXxydFlnpActivity.class, 27, "巫山脆李", "P0403" } };
		for (Object[] p : fresh) {// 新鲜预定's single-product tiles
			Activity one = page(new Intent(home, (Class<?>) p[0]).putExtra("actId", (Integer) p[1]), (String) p[2]);
			TextView ljgm = (TextView) one.findViewById(R.id.btn_ljgm_id);
			ljgm.performClick();
			fly();
			ProductDetail added = Constants.shopCarMap.get(p[3]);
			// One below the stock, so the next click fills it and the button turns to 已抢光.
			added.setBuyCount(added.getStock() - 1);
			ljgm.performClick();
			fly();
			assertEquals("已抢光", ljgm.getText().toString());
			long t = SystemClock.uptimeMillis();// a finger's tap once sold out adds nothing
			// performClick calls the listener even on a view that is not clickable, so the
			// sold-out tap is sent as real touch events.
			ljgm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			ljgm.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
			fly();
			assertEquals(added.getStock(), inCart((String) p[3]));
		}
	}

	/** A topic page's 立即购买 (a row's, or the featured product's) adds nothing more once its product is sold out. */
	@Test
	public void topicPageBuysUntilSoldOut() throws Exception {
		openHome();
		Object[][] pages = { { TitleTwoActivity.class, 13, "冬日暖饮", "冰红茶500ml", 0 },
				{ TitleSjlActivity.class, 23, "时令鲜果", "江津石榴", 0 },
				{ TitleThreeActivity.class, 43, "今日特价", "纯牛奶250ml", R.id.btn_ac_ljgm_id } };
		for (Object[] p : pages) {
			// Cleared for each page, so the only cart entry is the product this page adds.
			Constants.shopCarMap.clear();
			Activity page = page(new Intent(home, (Class<?>) p[0]).putExtra("actId", (Integer) p[1]), (String) p[2], (String) p[3]);
			// 0 means the first tappable 立即购买 on the page; any other value is the id of the
			// button.
			View buy = (Integer) p[4] == 0 ? firstBuyButton(page) : page.findViewById((Integer) p[4]);
			buy.performClick();
			fly();
			ProductDetail added = Constants.shopCarMap.values().iterator().next();
			added.setBuyCount(added.getStock() - 1);
			buy.performClick();
			fly();
			// This click is past the stock, and the count must stay at the stock.
			buy.performClick();
			fly();
			assertEquals((String) p[2], added.getStock(), added.getBuyCount());
		}
	}

	/**
	 * With no current shop the pages that wait for their answer close the loading dialog; a page left at
	 * once takes its loading dialog with it.
	 */
	@Test
	public void loadingDialogsCloseWithoutShopAndWithThePage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// openHome is not called, so no shop is set and the waiting pages get no answer to show.
		assertEquals(null, Constants.currentShop);
		Class<?>[] waiting = { FeiTitleCxActivity.class, FeiTitleNewActivity.class, FeiTitleFbssActivity.class,
				FeiTitlePjActivity.class };
		for (Class<?> type : waiting) {
			Screens.start(new Intent(app, type).putExtra("actId", 26), 300);
			assertFalse(type.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
		}
		for (Class<?> type : new Class<?>[] { TitleTwmsActivity.class, TitleTwoActivity.class }) {
			// Runs the whole lifecycle at once, before any load can finish; the loading dialog
			// must be gone after destroy.
			Robolectric.buildActivity(type.asSubclass(Activity.class), new Intent(app, type)).setup().pause().stop().destroy();
			assertFalse(type.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** A product tile's 立即购买 flies the product's picture to the cart, then the product is in the cart. */
	@Test
	public void tileFliesProductIntoCart() throws Exception {
		openHome();
		Activity page = page(tap(home.findViewById(R.id.imgv_two_id)), "乐天精选", "薯片原味");
		ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
		int views = decor.getChildCount();
		firstBuyButton(page).performClick();
		// The flying picture is added to the decor view for the animation and removed when it
		// ends.
		assertEquals(views + 1, decor.getChildCount());// the flying picture
		assertEquals(0, inCart("P0201"));
		fly();
		assertEquals(views, decor.getChildCount());
		assertEquals(1, inCart("P0201"));
		assertEquals("1", badge().getText().toString());
	}

	/** 立即购买 on a row whose picture is on the right (every second row of a list page) flies that product into the cart. */
	@Test
	public void rightPictureRowFliesIntoCart() throws Exception {
		openHome();
		Activity page = page(new Intent(home, FeiTitleXxsgActivity.class).putExtra("actId", 44), "饮品专区", "可乐330ml");
		View row = ((ListView) page.findViewById(R.id.listv_show_datas)).getChildAt(1);
		ImageView picture = (ImageView) row.findViewById(R.id.imgv_pro_icon_right_id);
		// The tap waits until the right-side picture holds a bitmap.
		assertTrue(Screens.settleUntil(() -> picture.getDrawable() instanceof BitmapDrawable, 8000));
		row.findViewById(R.id.btn_ljgm_id).performClick();
		fly();
		assertEquals(1, inCart("P0102"));
		assertEquals("1", badge().getText().toString());
	}

	/** A product strip's row shows its product's picture, the one its + flies. */
	@Test
	public void stripRowShowsItsProductPicture() throws Exception {
		Product product = new Product();
		product.setImgRes(R.drawable.ms_title1);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Null convertView, so the row is inflated fresh.
		View row = new NormalXxydItemAdapter(screen, Arrays.asList(product), null).getView(0, null, null);
		assertTrue(((ImageView) row.findViewById(R.id.imgv_pro_icon_id)).getDrawable() instanceof BitmapDrawable);
	}

	/** The home tiles' + adds while the shop has stock beyond the cart, then says 库存不足. */
	@Test
	public void tileSaysStockShort() throws Exception {
		openHome();
		GridView hot = (GridView) home.findViewById(R.id.gridv_show_hots);
		View tile = null;
		for (int i = 0; i < hot.getChildCount(); i++) {
			if ("怪味胡豆".contentEquals(((TextView) hot.getChildAt(i).findViewById(R.id.txtv_show_title_id)).getText())) {
				tile = hot.getChildAt(i);
			}
		}
		for (int i = 0; i < 2; i++) {// stock 2
			tile.findViewById(R.id.imgv_add_product_id).performClick();
			fly();
		}
		assertEquals(2, inCart("P0203"));
		// No toast while stock remains beyond the cart.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		tile.findViewById(R.id.imgv_add_product_id).performClick();
		fly();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(2, inCart("P0203"));
		assertEquals("2", badge().getText().toString());
	}

	/** 新品 shows the shop's newest product, the next one as today's, the rest in the grid; 立即购买 adds. */
	@Test
	public void newArrivals() throws Exception {
		openHome();
		Activity page = page(tap(home.findViewById(R.id.llayout_new_id)), "新品", "酸奶200g", "江津石榴", "可乐330ml",
				"薯片原味");
		// The text block beside today's picture: the second child of the picture's parent.
		ViewGroup today = (ViewGroup) ((ViewGroup) page.findViewById(R.id.imgv_today_pro_icon_id).getParent()).getChildAt(1);
		assertEquals("江津石榴", ((TextView) today.getChildAt(0)).getText().toString());
		// The newest product and today's product are shown apart; the grid holds the rest, here 2.
		assertEquals(2, ((GridView) page.findViewById(R.id.gridv_show_datas_id)).getAdapter().getCount());
		page.findViewById(R.id.btn_today_ljgm_id).performClick();
		fly();
		assertEquals(1, inCart("P0402"));
		assertEquals("1", badge().getText().toString());
	}

	/** 促销 lists the shop's promotions; one tap on 立即购买 puts exactly one in the cart. */
	@Test
	public void promotionsAddOnePerTap() throws Exception {
		openHome();
		Activity page = page(tap(home.findViewById(R.id.llayout_cx_id)), "促销", "江津石榴", "可乐330ml", "牛肉干");
		assertEquals(3, ((ListView) page.findViewById(R.id.listv_show_day_data)).getAdapter().getCount());
		firstBuyButton(page).performClick();
		fly();
		assertEquals(1, inCart("P0402"));
		assertEquals("1", badge().getText().toString());
	}
}
