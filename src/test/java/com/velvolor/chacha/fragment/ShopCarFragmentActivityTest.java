package com.velvolor.chacha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.activity.MainActivity;
import com.velvolor.chacha.activity.SearchResultActivity;
import com.velvolor.chacha.activity.SubmitOrderPayActivity;
import com.velvolor.chacha.adapter.title.NormalShopCarItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.entity.Order;
import com.velvolor.chacha.entity.Shop;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.Time;
import com.velvolor.chacha.net.service.RequestUrl;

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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 购物车 (tab 3), with products added from the home tab's hot sellers and from search. */
@RunWith(RobolectricTestRunner.class)
public class ShopCarFragmentActivityTest {
	/**
	 * Element 0 becomes coordinate_y and element 1 coordinate_x of the saved address. Each point
	 * picks which shop, if any, serves the cart.
	 */
	private static final double[] GUANYINQIAO = { 29.5750, 106.5320 };// served by shop 2 only
	private static final double[] HONGYADONG = { 29.5628, 106.5781 };// served by shop 1
	private static final double[] FAR_AWAY = { 29.7000, 106.3000 };// served by none

	private ActivityController<MainActivity> main;
	private IndexFragmentActivity home;
	private ActivityController<ShopCarFragmentActivity> tab;
	private ShopCarFragmentActivity car;

	@Before
	public void setUp() {
		Screens.reset();
	}

	// ---- helpers ----

	/** Saves an address of the logged-in user as the address form does; its Id. */
	private static int save(String mobile, String place, double[] latLng) throws Exception {
		AddressInfo a = new AddressInfo();
		a.setName("王五");
		a.setMobile(mobile);
		a.setSex(true);
		a.setCityId("500100");
		a.setAddress(place);
		a.setAddressDetail("1号");
		a.setCoordinate_y(latLng[0]);
		a.setCoordinate_x(latLng[1]);
		// A one-slot array so the callbacks can write it. 0 means no answer yet and -1 an error,
		// so the wait ends either way; an Id of 0 from the server would read as no answer and time
		// out.
		int[] id = { 0 };
		RequestUrl.saveAddressInfo(RuntimeEnvironment.getApplication(), a, r -> id[0] = r.getAppendData(), e -> id[0] = -1);
		assertTrue(Screens.settleUntil(() -> id[0] != 0, 8000));
		return id[0];
	}

	/** Starts MainActivity and its home tab, and waits for the hot sellers of the located shop. */
	private void openHome() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		home = Screens.homeTab(main).get();
		GridView grid = (GridView) home.findViewById(R.id.gridv_show_hots);
		assertTrue(Screens.settleUntil(() -> grid.getChildCount() > 0, 10000));
	}

	/** Taps + on the named products of a product grid, once each, and lets each fly into the cart. */
	private static void add(Activity screen, int gridId, String... names) throws Exception {
		GridView grid = (GridView) screen.findViewById(gridId);
		for (String name : names) {
			int i = 0;
			// The first matching position is taken each time, so a name passed twice adds that
			// product twice.
			while (!name.equals(((ProductDetail) grid.getAdapter().getItem(i)).getName())) {
				i++;
			}
			// A copy of i, because the lambda below needs an effectively final variable.
			int at = i;
			// the picture that flies is the loaded product image
			assertTrue(Screens.settleUntil(() -> ((android.widget.ImageView) ((ViewGroup) grid.getChildAt(at)
					.findViewById(R.id.imgv_add_product_id).getParent().getParent()).getChildAt(0)).getDrawable() != null, 8000));
			// Tapped only once the image has loaded, since that is the picture that flies.
			grid.getChildAt(i).findViewById(R.id.imgv_add_product_id).performClick();
			// Advances the main looper by a second so the flight and its cart update finish before
			// the next tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
	}

	/** Adds the named hot sellers of the home tab. */
	private void addHot(String... names) throws Exception {
		add(home, R.id.gridv_show_hots, names);
	}

	/** Adds the named products found for a keyword, as a hot word tapped on the search screen shows them. */
	private void addFound(String keyword, String... names) throws Exception {
		Intent intent = new Intent(home, SearchResultActivity.class);
		intent.putExtra("keyStr", keyword);
		Activity found = Screens.start(intent, 0);
		GridView grid = (GridView) found.findViewById(R.id.gridv_show_data_id);
		assertTrue(Screens.settleUntil(() -> grid.getChildCount() > 0, 8000));
		add(found, R.id.gridv_show_data_id, names);
	}

	/** Goes to the 购物车 tab, starts its screen and waits until the cart has been checked against its shop. */
	private void openCart() throws Exception {
		// The cart is tab 3; its screen is built from the tab's own intent so it sees the extras
		// the tab gives it.
		main.get().getTabHost().setCurrentTab(3);
		Intent intent = Screens.currentTab(main.get().getTabHost());
		// Counted before the screen starts, so the wait below needs a check of its own and not one
		// left from earlier.
		int done = checks()[0];
		tab = Robolectric.buildActivity(ShopCarFragmentActivity.class, intent).setup();
		car = tab.get();
		checked(done);
	}

	/** The shop checks ("店铺切换中...") shown so far, and whether one is still showing. */
	private static int[] checks() {
		// out[0] counts every shop check ever shown, out[1] those still open.
		int[] out = { 0, 0 };
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) d.findViewById(R.id.txtv_show_alert_str_id);
			// Other dialogs, such as loading ones, are ignored; dialogs without this text view
			// give null.
			if (text != null && "店铺切换中...".equals(text.getText().toString())) {
				out[0]++;
				out[1] += d.isShowing() ? 1 : 0;
			}
		}
		return out;
	}

	/** Waits until a shop check after the first done ones has shown and closed. */
	private static void checked(int done) throws Exception {
		// Both conditions are needed: a closed earlier check alone would pass at once, and a new
		// one must also have closed.
		assertTrue("checked", Screens.settleUntil(() -> checks()[0] > done && checks()[1] == 0, 10000));
		Screens.settle(100);
	}

	private String text(int id) {
		return ((TextView) car.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return car.findViewById(id).isShown();
	}

	/** The rows of a cart list: "name price xcount". */
	private List<String> rows(int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = ((ListView) car.findViewById(id)).getAdapter();
		// A hidden list reads as empty, the same as a list with no adapter.
		for (int i = 0; car.findViewById(id).isShown() && adapter != null && i < adapter.getCount(); i++) {
			ProductDetail p = (ProductDetail) adapter.getItem(i);
			// Prices are concatenated doubles, so 8 shows as "8.0", e.g. "怪味胡豆 ￥8.0 x1".
			out.add(p.getName() + " ￥" + p.getPrice() + " x" + p.getBuyCount());
		}
		return out;
	}

	/** Taps a button (+, − or delete) of the named product's row in a cart list. */
	private void tap(int listId, String name, int buttonId) throws Exception {
		ListView list = (ListView) car.findViewById(listId);
		// Lets the list lay out its rows after the last change before they are searched.
		Screens.settle(50);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only rows currently laid out are children; a product scrolled off screen is not
			// found and fails the test.
			if (name.equals(((TextView) row.findViewById(R.id.txtv_pro_name_id)).getText().toString())) {
				row.findViewById(buttonId).performClick();
				Screens.settle(100);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private String badge() {
		return ((TextView) shadowOf(shadowOf(main.get().getTabHost()).getSpecByTag("3")).getIndicatorAsView()
				.findViewById(R.id.txtv_alert_count)).getText().toString();
	}

	/** Taps a 选好了 button, which must be showing; the order handed to the pay screen. */
	private Order checkOut(int id) {
		assertTrue(shown(id));
		car.findViewById(id).performClick();
		// getNextStartedActivity also consumes the intent, so each checkout reads only the
		// activity it started.
		Intent pay = shadowOf(car).getNextStartedActivity();
		assertEquals(SubmitOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		return (Order) pay.getSerializableExtra("order");
	}

	private static List<String> names(Order order) {
		List<String> out = new ArrayList<String>();
		for (ProductDetail p : order.getProducts()) {
			// A product the shop lacks (isExists not 1) is still in the order, marked " 缺货".
			out.add(p.getName() + " x" + p.getBuyCount() + (p.getIsExists() == 1 ? "" : " 缺货"));
		}
		return out;
	}

	/** Opens the address manager from the cart's address bar (or its 请添加收货地址). */
	private Activity changeAddress() throws Exception {
		car.findViewById(R.id.llayout_update_addr).performClick();
		Activity manager = Screens.follow(car, 1000);
		assertEquals(2, manager.getIntent().getIntExtra("fromType", 0));
		return manager;
	}

	/** The delivery days of the shop, as the cart's time list reads them. */
	private static List<Time> days(int shopId) throws Exception {
		List<List<Time>> got = new ArrayList<List<Time>>();
		// An error adds null, so the wait still ends and the caller gets null.
		RequestUrl.getTimeList(shopId, r -> got.add(r.getAppendData()), e -> got.add(null));
		assertTrue(Screens.settleUntil(() -> !got.isEmpty(), 8000));
		return got.get(0);
	}

	// ---- the tests ----

	/**
	 * Products from the home tab and from search are listed per delivery kind for the shop of the
	 * user's address, those the shop lacks under 缺货, each kind with its total and its minimum.
	 */
	@Test
	public void listsCartPerKindForShopOfAddress() throws Exception {
		Screens.login("13914000001");
		save("13914000001", "观音桥", GUANYINQIAO);
		openHome();
		addHot("矿泉水550ml", "矿泉水550ml", "怪味胡豆");
		addFound("脐橙", "奉节脐橙");
		openCart();
		Screens.show(car);
		assertEquals("王五", text(R.id.txtv_shr_id));
		assertEquals("重庆市观音桥", text(R.id.txtv_shdz_id));
		assertEquals("闪送小超:示例小超(观音桥店)", text(R.id.txtv_shan_title));
		assertEquals("￥25起送，配送费￥6", text(R.id.txtv_start_time_des));
		assertEquals(Arrays.asList("矿泉水550ml ￥2.5 x2"), rows(R.id.listv_show_data_id));
		// 2 × ￥2.5 = ￥5.0; the 缺货 row is listed but not counted.
		assertEquals(Arrays.asList("怪味胡豆 ￥8.0 x1"), rows(R.id.listv_show_song_que_data_id));// shop 2 has none
		assertEquals("共￥5.0", text(R.id.txtv_total_pay_money_id));
		// ￥5.0 is below the ￥25 minimum, so the minimum shows and 选好了 is hidden.
		assertEquals("满 ￥ 25起送", text(R.id.txtv_start_song_price_id));
		assertTrue(shown(R.id.txtv_start_song_price_id));
		assertTrue(!shown(R.id.txtv_song_choose_ok));

		assertEquals("￥35起送，配送费￥6", text(R.id.txtv_yd_start_des));
		assertEquals(Arrays.asList("奉节脐橙 ￥39.9 x1"), rows(R.id.listv_show_yd_data_id));
		assertEquals(new ArrayList<String>(), rows(R.id.listv_show_yd_que_data_id));
		assertEquals("共￥39.9", text(R.id.txtv_total_yd_pay_money_id));
		// ￥39.9 reaches the ￥35 minimum, so this kind can be checked out.
		assertTrue(shown(R.id.txtv_yd_choose_ok));
		// 2 water + 1 胡豆 + 1 orange = 4; lacking products count toward the badge.
		assertEquals("4", badge());
	}

	/** + and − change a row's count, the kind's total and the badge; 缺货 rows are deleted; an empty cart says so. */
	@Test
	public void changesCountsAndRemovesItems() throws Exception {
		Screens.login("13914000002");
		save("13914000002", "观音桥", GUANYINQIAO);
		openHome();
		addHot("矿泉水550ml", "怪味胡豆");
		openCart();
		tap(R.id.listv_show_data_id, "矿泉水550ml", R.id.imgv_order_count_add_icon);
		tap(R.id.listv_show_data_id, "矿泉水550ml", R.id.imgv_order_count_add_icon);
		assertEquals(Arrays.asList("矿泉水550ml ￥2.5 x3"), rows(R.id.listv_show_data_id));
		// 3 × ￥2.5 = ￥7.5; the badge is 3 + 1 for the 缺货 row.
		assertEquals("共￥7.5", text(R.id.txtv_total_pay_money_id));
		assertEquals("4", badge());
		tap(R.id.listv_show_data_id, "矿泉水550ml", R.id.imgv_order_count_jian_icon);
		assertEquals("共￥5.0", text(R.id.txtv_total_pay_money_id));
		assertEquals("3", badge());

		tap(R.id.listv_show_song_que_data_id, "怪味胡豆", R.id.imgv_order_delete_icon);
		assertEquals(new ArrayList<String>(), rows(R.id.listv_show_song_que_data_id));
		// Deleting removes the product from shopCarMap itself, not only from the list.
		assertTrue(!Constants.shopCarMap.containsKey("P0203"));
		assertEquals("2", badge());

		// Two − take the water from 2 to 0, which drops it and leaves the map empty.
		tap(R.id.listv_show_data_id, "矿泉水550ml", R.id.imgv_order_count_jian_icon);
		tap(R.id.listv_show_data_id, "矿泉水550ml", R.id.imgv_order_count_jian_icon);
		assertTrue(Constants.shopCarMap.isEmpty());
		assertTrue(shown(R.id.llayout_noshop_id));
		assertEquals("亲，购物车空空的耶~赶紧的去挑好吃的吧",
				((TextView) ((ViewGroup) car.findViewById(R.id.llayout_noshop_id)).getChildAt(1)).getText().toString());
		((ViewGroup) car.findViewById(R.id.llayout_noshop_id)).getChildAt(2).performClick();// 去逛逛
		Screens.settle(100);
		assertEquals(0, main.get().getTabHost().getCurrentTab());
	}

	/** + stops at the shop's stock with 库存不足, − to 0 drops the product. */
	@Test
	public void plusStopsAtShopStock() throws Exception {
		Screens.login("13914000003");
		save("13914000003", "洪崖洞", HONGYADONG);
		openHome();
		addHot("怪味胡豆");// shop 1 holds 2
		openCart();
		tap(R.id.listv_show_data_id, "怪味胡豆", R.id.imgv_order_count_add_icon);
		// The first + reaches 2, within the stock of 2, so no toast yet.
		assertNull(ShadowToast.getTextOfLatestToast());
		tap(R.id.listv_show_data_id, "怪味胡豆", R.id.imgv_order_count_add_icon);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// The refused + leaves the count at 2: 2 × ￥8.0 = ￥16.0.
		assertEquals(Arrays.asList("怪味胡豆 ￥8.0 x2"), rows(R.id.listv_show_data_id));
		assertEquals("共￥16.0", text(R.id.txtv_total_pay_money_id));
	}

	/** The picked day and slot are shown and the flash order carries them; unpicked, it carries the first slot. */
	@Test
	public void picksDeliveryTime() throws Exception {
		Screens.login("13914000004");
		save("13914000004", "洪崖洞", HONGYADONG);
		openHome();
		addHot("牛肉干", "矿泉水550ml");
		openCart();
		List<Time> days = days(1);
		assertEquals("今天 新鲜 马上送达", text(R.id.txtv_show_choose_time));
		// With nothing picked, the order takes the first day's key, that day's first slot key and
		// ":00".
		assertEquals(days.get(0).getKey() + days.get(0).getValue().get(0).getKey() + ":00", checkOut(R.id.txtv_song_choose_ok).getPresetTime());

		car.findViewById(R.id.txtv_kyd_id).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertEquals("选择送达时间", ((TextView) picker.findViewById(R.id.txtv_top_title_id)).getText().toString());
		Screens.drag(picker, R.id.pickerscrlllview_day, 1);// 明天
		Screens.drag(picker, R.id.pickerscrlllview_time, 2);// its second slot, after 新鲜 马上送达
		picker.findViewById(R.id.btn_wc).performClick();
		// The label shows the slot as key-value, while the order below uses the slot key followed
		// by ":00".
		String slot = days.get(1).getValue().get(1).getKey() + "-" + days.get(1).getValue().get(1).getValue();
		assertEquals("明天 " + slot, text(R.id.txtv_show_choose_time));
		assertEquals(days.get(1).getKey() + days.get(1).getValue().get(1).getKey() + ":00", checkOut(R.id.txtv_song_choose_ok).getPresetTime());
	}

	/**
	 * Another saved address moves the cart to its shop and checks it again; a pickup point makes the
	 * cart a pickup order with no address.
	 */
	@Test
	public void changesAddressAndShop() throws Exception {
		Screens.login("13914000005");
		save("13914000005", "观音桥", GUANYINQIAO);
		openHome();
		addHot("怪味胡豆", "牛肉干");
		openCart();
		assertEquals(Arrays.asList("怪味胡豆 ￥8.0 x1"), rows(R.id.listv_show_song_que_data_id));

		int near = save("13914000005", "洪崖洞", HONGYADONG);
		Activity manager = changeAddress();
		ListView addresses = (ListView) manager.findViewById(R.id.listv_addrs);
		assertTrue(Screens.settleUntil(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2, 8000));
		// The list order is not relied on; the row holding the new Id is taken.
		int at = ((AddressInfo) addresses.getAdapter().getItem(0)).getId() == near ? 0 : 1;
		// Counted before the tap, since picking an address starts a new shop check.
		int done = checks()[0];
		addresses.performItemClick(addresses.getAdapter().getView(at, null, addresses), at, at);
		checked(done);
		// Picking an address brings the user back to the cart tab.
		assertEquals(3, main.get().getTabHost().getCurrentTab());
		assertEquals("重庆市洪崖洞", text(R.id.txtv_shdz_id));
		assertEquals("闪送小超:示例小超(解放碑店)", text(R.id.txtv_shan_title));
		// Compared sorted, since the order of rows is not asserted.
		assertEquals(sorted(Arrays.asList("牛肉干 ￥19.9 x1", "怪味胡豆 ￥8.0 x1")), sorted(rows(R.id.listv_show_data_id)));
		assertEquals(new ArrayList<String>(), rows(R.id.listv_show_song_que_data_id));
		// Shop 1 has both: ￥19.9 + ￥8.0 = ￥27.9.
		assertEquals("共￥27.9", text(R.id.txtv_total_pay_money_id));
		assertEquals(near, checkOut(R.id.txtv_song_choose_ok).getAddId());

		manager = changeAddress();
		manager.findViewById(R.id.txtv_ddzt_id).performClick();
		ListView shops = (ListView) manager.findViewById(R.id.listv_near_addrs);
		assertTrue(Screens.settleUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1, 8000));
		shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
		// The check for the pickup point runs only when the cart tab resumes, so the count is
		// taken first.
		done = checks()[0];
		tab.pause().resume();// the cart tab shows again
		checked(done);
		assertEquals("示例自提点(临江门)", text(R.id.txtv_shr_id));
		// For a pickup point this field shows opening hours, not a phone.
		assertEquals("8:00-22:00", text(R.id.txtv_phone_id));
		assertEquals("临江门地铁站A口", text(R.id.txtv_shdz_id));
		assertEquals("欢迎光临小超，我们等着你哦！", text(R.id.txtv_start_time_des));
		assertEquals(Arrays.asList("怪味胡豆 ￥8.0 x1"), rows(R.id.listv_show_song_que_data_id));// not at the pickup point
		// Only 牛肉干 counts: ￥19.9, since 怪味胡豆 is 缺货 there.
		assertEquals("共￥19.9", text(R.id.txtv_total_pay_money_id));
		Order pickup = checkOut(R.id.txtv_song_choose_ok);
		assertEquals(4, pickup.getShop().getId());
		// Pickup is delivery type 2 with address Id 0; delivery to an address is type 1 with that
		// address's Id.
		assertEquals(2, pickup.getDeliveryType());
		assertEquals(0, pickup.getAddId());
	}

	/** 选好了 of 闪送小超 hands the pay screen the flash order: shop, address, items, total, fees and remark. */
	@Test
	public void checksOutFlashOrder() throws Exception {
		Screens.login("13914000006");
		int address = save("13914000006", "观音桥", GUANYINQIAO);
		openHome();
		// Flash total: ￥19.9 + 3 × ￥2.5 = ￥27.4; 怪味胡豆 is 缺货 at shop 2 and the orange is a
		// pre-order item, so neither is counted.
		addHot("牛肉干", "矿泉水550ml", "矿泉水550ml", "矿泉水550ml", "怪味胡豆");
		addFound("脐橙", "奉节脐橙");
		openCart();
		((TextView) car.findViewById(R.id.edit_text_remark_id)).setText("放门口");
		Order order = checkOut(R.id.txtv_song_choose_ok);
		assertEquals(1, order.getOrderType());
		assertEquals(2, order.getShop().getId());
		assertEquals(address, order.getAddId());
		assertEquals(1, order.getDeliveryType());
		assertEquals(27.4, order.getTotalPrice(), 1e-9);
		// ￥6 is shop 2's flash delivery fee shown above as 配送费￥6.
		assertEquals(6, order.getSongDeliveryPrice());
		assertEquals("放门口", order.getRemark());
		assertTrue(!order.isIsCoupon());
		assertEquals(sorted(Arrays.asList("牛肉干 x1", "矿泉水550ml x3", "怪味胡豆 x1 缺货")), sorted(names(order)));
		// The remark is cleared once the order has been handed over.
		assertEquals("", text(R.id.edit_text_remark_id));
	}

	/** The flash order's checks: no saved address says 请添加收货地址; an address no shop serves says 请添加自提店. */
	@Test
	public void flashOrderNeedsAddressAndShop() throws Exception {
		Screens.login("13914000007");
		openHome();
		addHot("牛肉干", "矿泉水550ml");
		openCart();
		assertEquals("请添加收货地址", text(R.id.txtv_no_address_id));
		// With no saved address the located shop is still shown, but checkout is refused.
		assertEquals("闪送小超:示例小超(解放碑店)", text(R.id.txtv_shan_title));
		car.findViewById(R.id.txtv_song_choose_ok).performClick();
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(car).getNextStartedActivity());

		save("13914000007", "远郊", FAR_AWAY);
		// The old screen goes and currentAddressInfo is cleared, so the new screen reads the saved
		// address afresh rather than the one in memory.
		tab.pause().stop().destroy();
		Constants.currentAddressInfo = null;
		main.get().getTabHost().setCurrentTab(0);
		main.get().getTabHost().setCurrentTab(3);
		Intent intent = Screens.currentTab(main.get().getTabHost());
		car = Robolectric.buildActivity(ShopCarFragmentActivity.class, intent).setup().get();
		// No shop serves FAR_AWAY: the title has no shop name, minimum and fee are ￥0, and every
		// product is 缺货.
		assertTrue(Screens.settleUntil(() -> "闪送小超".equals(text(R.id.txtv_shan_title)), 8000));
		assertEquals("重庆市远郊", text(R.id.txtv_shdz_id));
		assertEquals("￥0起送，配送费￥0", text(R.id.txtv_start_time_des));
		assertEquals(sorted(Arrays.asList("牛肉干 ￥19.9 x1", "矿泉水550ml ￥2.5 x1")), sorted(rows(R.id.listv_show_song_que_data_id)));
		car.findViewById(R.id.txtv_song_choose_ok).performClick();
		assertEquals("请添加自提店", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(car).getNextStartedActivity());
	}

	/** 选好了 of 新鲜预定 hands the pay screen the pre-order, for tomorrow 10:00. */
	@Test
	public void checksOutPreOrder() throws Exception {
		Screens.login("13914000008");
		int address = save("13914000008", "洪崖洞", HONGYADONG);
		openHome();
		addHot("矿泉水550ml");
		addFound("脐橙", "奉节脐橙");
		openCart();
		// Shop 1's pre-order terms differ from shop 2's ￥35 and ￥6.
		assertEquals("￥30起送，配送费￥5", text(R.id.txtv_yd_start_des));
		((TextView) car.findViewById(R.id.edit_yd_remark_id)).setText("要熟的");
		Order order = checkOut(R.id.txtv_yd_choose_ok);
		assertEquals(2, order.getOrderType());
		// The expected day comes from the test machine's date.
		assertEquals(LocalDate.now().plusDays(1) + " 10:00:00", order.getPresetTime());
		assertEquals(1, order.getShop().getId());
		assertEquals(address, order.getAddId());
		assertEquals(1, order.getDeliveryType());
		assertEquals(39.9, order.getTotalPrice(), 1e-9);
		assertEquals(5, order.getFreshDeliveryPrice());
		assertEquals("要熟的", order.getRemark());
		// Only the pre-order item; the water stays in the flash kind.
		assertEquals(Arrays.asList("奉节脐橙 x1"), names(order));
	}

	/** The cart outlives a restart; its rows get the shop's stock from the check, so + adds again. */
	@Test
	public void keepsCartAcrossRestarts() throws Exception {
		Screens.login("13914000009");
		save("13914000009", "洪崖洞", HONGYADONG);
		openHome();
		addHot("矿泉水550ml", "矿泉水550ml");
		addFound("脐橙", "奉节脐橙");
		main.pause().stop().destroy();
		// a new process: the cart and the chosen shop are gone, the database stays (the phone is located again)
		Constants.shopCarMap = null;
		Constants.currentShop = null;
		Constants.currentAddressInfo = null;

		openHome();
		// 2 water + 1 orange = 3.
		assertEquals("3", badge());
		openCart();
		assertEquals(Arrays.asList("矿泉水550ml ￥2.5 x2"), rows(R.id.listv_show_data_id));
		assertEquals(Arrays.asList("奉节脐橙 ￥39.9 x1"), rows(R.id.listv_show_yd_data_id));
		tap(R.id.listv_show_data_id, "矿泉水550ml", R.id.imgv_order_count_add_icon);
		tap(R.id.listv_show_yd_data_id, "奉节脐橙", R.id.imgv_order_count_add_icon);
		// No 库存不足: the reloaded rows got their stock from the shop check.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("矿泉水550ml ￥2.5 x3"), rows(R.id.listv_show_data_id));
		// 2 × ￥39.9 = ￥79.8; the badge becomes 3 + 2 = 5.
		assertEquals("共￥79.8", text(R.id.txtv_total_yd_pay_money_id));
		assertEquals("5", badge());
	}

	/** A cart row that showed a product the shop lacks, reused for one it has, is no longer greyed. */
	@Test
	public void reusedRowOfLackingProductIsNotGreyed() throws Exception {
		ProductDetail lacking = new ProductDetail();
		lacking.setName("酸奶200g");
		lacking.setIsExists(0);
		ProductDetail there = new ProductDetail();
		there.setName("可乐330ml");
		NormalShopCarItemAdapter adapter = new NormalShopCarItemAdapter(Robolectric.buildActivity(Activity.class).setup().get(),
				Arrays.asList(lacking, there), 2);
		View fresh = adapter.getView(1, null, null);
		// The second row's view is built into the first row's view, which was greyed for a lacking
		// product; colours and background must match a fresh view.
		View reused = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(fresh.getBackground(), reused.getBackground());
		for (int id : new int[] { R.id.txtv_pro_name_id, R.id.txtv_yes_price_id }) {
			assertEquals(((TextView) fresh.findViewById(id)).getCurrentTextColor(), ((TextView) reused.findViewById(id)).getCurrentTextColor());
		}
	}

	/** With no current shop, an address picked in the cart gives the order the slots of the shop that serves it. */
	@Test
	public void takesSlotsOfShopOfPickedAddress() throws Exception {
		Screens.login("13914000010");
		save("13914000010", "观音桥", GUANYINQIAO);
		openHome();
		addHot("牛肉干", "矿泉水550ml", "矿泉水550ml", "矿泉水550ml");
		// The cart now has no current shop until an address is picked.
		Constants.currentShop = null;// home found no shop where the phone now is
		main.get().getTabHost().setCurrentTab(3);
		tab = Robolectric.buildActivity(ShopCarFragmentActivity.class, Screens.currentTab(main.get().getTabHost())).setup();
		car = tab.get();
		Activity manager = changeAddress();
		ListView addresses = (ListView) manager.findViewById(R.id.listv_addrs);
		assertTrue(Screens.settleUntil(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 1, 8000));
		int done = checks()[0];
		addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
		checked(done);
		assertEquals("闪送小超:示例小超(观音桥店)", text(R.id.txtv_shan_title));
		// Shop 2 serves GUANYINQIAO, so its slots are the ones the order must carry.
		List<Time> days = days(2);
		assertEquals(days.get(0).getKey() + days.get(0).getValue().get(0).getKey() + ":00", checkOut(R.id.txtv_song_choose_ok).getPresetTime());
	}

	/** When the slots could not be fetched (the API host unreachable), 选好了 asks for a time instead of failing. */
	@Test
	public void asksForTimeWhenSlotsFailed() throws Exception {
		Screens.login("13914000011");
		openHome();
		addHot("牛肉干", "矿泉水550ml");
		Constants.currentShop = new Gson().fromJson(Screens.api("/api/Product/StoresList?lat=29.5610&lon=106.5740")
				.getAsJsonArray("AppendData").get(0), Shop.class);
		// Type 1 marks the shop as a chosen pickup point.
		Constants.currentShop.setType(1);// the pickup point chosen, as the pickup list sets it
		main.get().getTabHost().setCurrentTab(3);
		// The screen starts and its shop check runs with the host unreachable, so the slot fetch
		// fails.
		Screens.unreachable(() -> {
			int done = checks()[0];
			tab = Robolectric.buildActivity(ShopCarFragmentActivity.class, Screens.currentTab(main.get().getTabHost())).setup();
			car = tab.get();
			checked(done);
			return null;
		});
		// 选好了 is still offered; the missing slots are caught only when it is tapped.
		assertTrue(shown(R.id.txtv_song_choose_ok));
		car.findViewById(R.id.txtv_song_choose_ok).performClick();
		assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(car).getNextStartedActivity());
	}

	private static List<String> sorted(List<String> names) {
		// Sorts a copy in natural order, leaving the caller's list unchanged.
		List<String> out = new ArrayList<String>(names);
		out.sort(null);
		return out;
	}
}
