/*
 * Robolectric tests of the address manager with its two pages (saved delivery addresses in
 * ShsmFragment, pickup points in DpztFragment), the address form, the map place picker and the
 * my-addresses screen. Each test resets shared statics, logs in through the API host where the
 * flow needs a user, seeds addresses with the same RequestUrl calls the app uses, opens
 * MainActivity and then the manager with a fromType, and waits on the main looper for lists,
 * toasts and dialogs. Results are checked on screen, in Constants (current shop, address and map
 * point), in MainActivity's current tab and in the broadcasts sent. Tests that move the phone's
 * clock change the time zone of DateUtils's shared formatter, which tearDown puts back.
 */
package com.velvolor.chacha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.entity.Address;
import com.velvolor.chacha.entity.Shop;
import com.velvolor.chacha.fragment.DpztFragment;
import com.velvolor.chacha.fragment.MyFragmentActivity;
import com.velvolor.chacha.fragment.ShsmFragment;
import com.velvolor.chacha.fragment.VerfiyFragmentActivity;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Addresses and map, with the form's checks, pickup hours and place, stale addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
	/**
	 * A "lat,lng" point used for saved addresses and as the located position; the map picker's 洪崖洞
	 * place has the same coordinates.
	 */
	private static final String HONGYADONG = "29.5628,106.5781";
	/**
	 * A located point with no pickup point near it.
	 */
	private static final String FAR_AWAY = "29.7000,106.3000";

	/**
	 * The application's shadow records every broadcast sent during the test, which broadcasts()
	 * filters.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	private AddressManageActivity manager;

	/**
	 * Screens.reset clears statics, stored cart and location setting that would otherwise carry
	 * over from an earlier test in the same JVM.
	 */
	@Before
	public void setUp() {
		Screens.reset();
	}

	@After
	public void tearDown() throws Exception {
		// clockAt swaps the time zone on a static formatter, so without this reset a later test
		// would read a shifted clock.
		clock().setTimeZone(TimeZone.getDefault());
	}

	// ---- helpers ----

	/** Opens the main screen, then the address manager as a screen with this fromType opens it. */
	private void openManager(int fromType) throws Exception {
		// MainActivity is created first because the manager switches its tabs, which the tests
		// read from main.getTabHost().
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = new Intent(main, AddressManageActivity.class);
		intent.putExtra("fromType", fromType);
		// Screens.start gives the manager 200 ms of main-thread work after setup, enough for its
		// first page to start loading.
		manager = (AddressManageActivity) Screens.start(intent, 200);
	}

	private View page(Class<? extends Fragment> type) {
		// Returns the view of the first attached fragment of that class; if none is attached the
		// test fails at once.
		for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The list once it shows n rows. */
	private static ListView rows(View page, int id, int n) throws Exception {
		ListView list = (ListView) page.findViewById(id);
		// The count must equal n exactly: a list with more or fewer rows fails after 8 s, and n =
		// 0 accepts an adapter that is set but empty.
		assertTrue("rows of " + page, Screens.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n, 8000));
		return list;
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row through the adapter with no recycled view, so the texts read are the
		// ones bound for position i, whether or not that row is laid out on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int i) {
		// Passes i as both position and id to the list's item click listener, as a finger tap on
		// that row would.
		list.performItemClick(row(list, i), i, i);
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private boolean toasted(String text) throws Exception {
		// Only the latest toast counts, so if an earlier step already left the same text the wait
		// ends at once.
		return Screens.settleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	/** The showing dialog that holds the view, once it shows. */
	private static Dialog dialogWith(int id) throws Exception {
		// A one-element array lets the lambda hand its find back out.
		Dialog[] found = new Dialog[1];
		Screens.settleUntil(() -> {
			// Every pass scans all dialogs ever shown, so of several showing dialogs holding the
			// view the last one listed wins.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		}, 8000);
		// Null when no such dialog shows within 8 s; the wait's result is ignored, so the caller
		// fails later on the null.
		return found[0];
	}

	private List<Intent> broadcasts(String action) {
		// Keeps the application's broadcasts of that action in the order they were sent.
		List<Intent> out = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				out.add(i);
			}
		}
		return out;
	}

	/** Saves an address of the logged-in user as the form does (RequestUrl.saveAddressInfo); its Id. */
	private int save(String name, String mobile, String place, String latLng) throws Exception {
		AddressInfo a = new AddressInfo();
		a.setName(name);
		a.setMobile(mobile);
		a.setSex(true);
		a.setCityId("500100");
		a.setAddress(place);
		a.setAddressDetail("3栋1单元");
		a.setCoordinate_y(Double.parseDouble(latLng.split(",")[0]));
		a.setCoordinate_x(Double.parseDouble(latLng.split(",")[1]));
		// 0 means no answer yet, -1 an error callback and a positive value the Id the server gave.
		int[] id = { 0 };
		RequestUrl.saveAddressInfo(app, a, r -> id[0] = r.getAppendData(), e -> id[0] = -1);
		assertTrue(Screens.settleUntil(() -> id[0] != 0, 8000));
		// A non-positive Id means the error callback ran or the server answered without an Id.
		assertTrue(id[0] > 0);
		return id[0];
	}

	/** The logged-in user's addresses as the server lists them (RequestUrl.getUserAddressList). */
	private List<AddressInfo> saved() throws Exception {
		List<List<AddressInfo>> got = new ArrayList<List<AddressInfo>>();
		// An error adds null, so saved() then returns null and the caller fails on it.
		RequestUrl.getUserAddressList(app, null, r -> got.add(r.getAppendData()), e -> got.add(null));
		assertTrue(Screens.settleUntil(() -> !got.isEmpty(), 8000));
		return got.get(0);
	}

	/** Picks a city in the form's picker: drags the wheel down the list by steps rows, then 完成. */
	private static void pickCity(Activity form, int steps) throws Exception {
		// Tapping the city field opens the picker dialog; dialogWith waits for the one holding the
		// wheel.
		form.findViewById(R.id.edit_city_name).performClick();
		Dialog picker = dialogWith(R.id.pickerscrlllview_day);
		// Steps 0 keeps the wheel's first row, 重庆市 (CityId 500100); 1 moves to 成都市 (CityId
		// 510100), as the form tests show.
		Screens.drag(picker, R.id.pickerscrlllview_day, steps);
		// 完成 writes the picked city into the form field.
		picker.findViewById(R.id.btn_wc).performClick();
	}

	/** The formatter through which DateUtils reads the phone's clock. */
	private static SimpleDateFormat clock() throws Exception {
		// Reads the private static field by name, so renaming it in DateUtils breaks every clock
		// test here.
		Field f = DateUtils.class.getDeclaredField("formatter4");
		f.setAccessible(true);
		return (SimpleDateFormat) f.get(null);
	}

	/** Makes the phone's clock show hour:30 now, by the time zone it is read in. */
	private static void clockAt(int hour) throws Exception {
		long day = 24 * 3600000L;
		// Finds the zone offset that puts now at hour:30. Example: now is 10:00 UTC and hour is
		// 22, so (79 200 000 + 1 800 000 − 36 000 000) mod one day is 45 000 000 ms (12.5 h). The
		// outer "+ day) % day" keeps the result non-negative, since Java's % can return a negative
		// value.
		long offset = ((hour * 3600000L + 1800000L - System.currentTimeMillis()) % day + day) % day;
		// Offsets of 12 h or more are folded into the negative range: 12.5 h becomes −11.5 h, and
		// 10:00 UTC − 11.5 h reads 22:30.
		clock().setTimeZone(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "test"));
	}

	// ---- the tests ----

	/** From 闪送小超, a tapped saved address becomes the delivery address and 闪送小超 shows again. */
	@Test
	public void choosesSavedAddress() throws Exception {
		// Each test logs in with its own mobile, so addresses saved on the server by other tests
		// never appear in its lists.
		Screens.login("13913000001");
		save("张三", "13913000001", "洪崖洞", HONGYADONG);
		int second = save("李四", "13913000011", "朝天门广场", "29.5660,106.5870");
		Shop pickup = new Shop();
		pickup.setType(1);
		// The current shop starts at Type 1, so its change to 2 after the tap can be seen.
		Constants.currentShop = pickup;
		// fromType 3 opens the manager as 闪送小超 does.
		openManager(3);
		ListView list = rows(page(ShsmFragment.class), R.id.listv_addrs, 2);
		View row = row(list, 1);
		assertEquals("李四", text(row, R.id.txtv_show_city_name));
		assertEquals("13913000011", text(row, R.id.txtv_phone_num));
		// The detail line joins the city name for CityId 500100, the place and the door detail.
		assertEquals("重庆市朝天门广场3栋1单元", text(row, R.id.txtv_detail_addr));

		tap(list, 1);
		Screens.settle(100);
		assertEquals(second, Constants.currentAddressInfo.getId());
		// The map point takes its latitude from Coordinate_y and its longitude from Coordinate_x
		// of the tapped address.
		assertEquals(29.5660, Constants.map.getLatitude(), 1e-9);
		assertEquals(106.5870, Constants.map.getLontitude(), 1e-9);
		assertEquals("朝天门广场", Constants.map.getLocationDescribe());
		assertEquals(2, Constants.currentShop.getType());
		// MainActivity is back on tab 1, and the manager closes itself.
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(manager.isFinishing());
	}

	/** 当前位置 locates the phone, drops the chosen address and goes to the home tab. */
	@Test
	public void usesCurrentLocation() throws Exception {
		Screens.login("13913000002");
		// The property sets the point the location fix reports; Screens.reset clears it again.
		System.setProperty("stub.location", HONGYADONG);
		openManager(3);
		// Tab 1 first, so the later move to tab 0 can be seen.
		main.getTabHost().setCurrentTab(1);
		// A chosen address is set so that its clearing by 当前位置 can be checked.
		Constants.currentAddressInfo = new AddressInfo();
		View page = page(ShsmFragment.class);
		page.findViewById(R.id.txtv_address_show_id).performClick();
		// The latest dialog at this point is the locating dialog opened by the tap.
		Dialog locating = ShadowDialog.getLatestDialog();
		assertEquals("定位中...", text(locating.getWindow().getDecorView(), R.id.txtv_show_alert_str_id));

		assertTrue(Screens.settleUntil(() -> manager.isFinishing(), 8000));
		// The page names the located place in the form 在…附近.
		assertEquals("在洪崖洞附近", text(page, R.id.txtv_address_show_id));
		assertEquals(29.5628, Constants.map.getLatitude(), 1e-9);
		assertNull(Constants.currentAddressInfo);
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	/** From the cart, 到店自提 lists the pickup points near the phone; a tapped one is the cart's shop. */
	@Test
	public void choosesPickupShopForCart() throws Exception {
		Screens.login("13913000003");// the cart is for logged-in users
		// fromType 2 opens the manager as the cart does.
		openManager(2);
		// txtv_ddzt_id switches the manager to its pickup page.
		manager.findViewById(R.id.txtv_ddzt_id).performClick();
		View page = page(DpztFragment.class);
		// With no location property set, the phone is located near 解放碑步行街, and one pickup point is
		// listed.
		ListView list = rows(page, R.id.listv_near_addrs, 1);
		assertEquals("在解放碑步行街附近", text(page, R.id.txtv_address_show_id));
		View row = row(list, 0);
		assertEquals("示例自提点(临江门)", text(row, R.id.txtv_show_dp_name));
		assertEquals("8:00-22:00", text(row, R.id.txtv_show_start_time));
		assertEquals("临江门地铁站A口", text(row, R.id.txtv_show_dp_addr));
		// Distance is shown in km with three decimals.
		assertEquals("0.515km", text(row, R.id.txtv_show_km));

		tap(list, 0);
		Screens.settle(100);
		assertEquals(4, Constants.currentShop.getId());
		assertEquals(1, Constants.currentShop.getType());
		// The pick moves MainActivity to the cart tab (3) and tells the cart, by broadcast, the
		// shop and the delivery type 2.
		assertEquals(3, main.getTabHost().getCurrentTab());
		Intent address = broadcasts("main.shop.car.address").get(0);
		assertEquals(2, address.getIntExtra("shType", 0));
		assertEquals(4, ((Shop) address.getSerializableExtra("shop")).getId());
		assertTrue(manager.isFinishing());
	}

	/** Pickup rules: no pickup point far away; outside a point's hours it says so and stays; inside it closes. */
	@Test
	public void pickupPointsByPlaceAndHours() throws Exception {
		System.setProperty("stub.location", FAR_AWAY);
		openManager(1);
		manager.findViewById(R.id.txtv_ddzt_id).performClick();
		View far = page(DpztFragment.class);
		View notice = far.findViewById(R.id.llayout_noshop_id);
		// The latest dialog is the loading dialog, and its closing marks the pickup search as
		// answered.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(Screens.settleUntil(() -> !loading.isShowing(), 8000));
		assertEquals(29.7, Constants.map.getLatitude(), 1e-9);
		assertEquals(View.VISIBLE, notice.getVisibility());
		// Child 1 of the notice holds its text.
		assertEquals("非常抱歉，当前位置暂无合作商家，敬请期待！", ((TextView) ((ViewGroup) notice).getChildAt(1)).getText().toString());
		assertEquals(View.GONE, far.findViewById(R.id.scrollv_container_id).getVisibility());

		// Clearing the property lets the second manager locate near 解放碑步行街, where the pickup point
		// opens 8:00-22:00.
		System.clearProperty("stub.location");
		openManager(1);
		manager.findViewById(R.id.txtv_ddzt_id).performClick();
		ListView list = rows(page(DpztFragment.class), R.id.listv_near_addrs, 1);
		// 22:30 is past the point's closing time, so the tap shows 打烊 and the manager stays open.
		clockAt(22);
		tap(list, 0);
		Dialog closed = dialogWith(R.id.btn_sure_id);
		assertEquals("抱歉，该店打烊了", text(closed.getWindow().getDecorView(), R.id.txtv_show_alert_str_id));
		assertFalse(manager.isFinishing());
		closed.findViewById(R.id.btn_sure_id).performClick();
		// 8:30 falls inside the hours, and the same tap now closes the manager.
		clockAt(8);
		tap(list, 0);
		assertTrue(manager.isFinishing());
		assertEquals(4, Constants.currentShop.getId());
		// When opened with fromType 1, the pick sends no main.car broadcast.
		assertEquals(0, broadcasts("main.car").size());
	}

	/** A pickup point 2057 m away reads 2.057km, its zero kept. */
	@Test
	public void pickupPointDistanceKeepsItsZero() throws Exception {
		System.setProperty("stub.location", "29.5795,106.5740");// north of 临江门
		openManager(1);
		manager.findViewById(R.id.txtv_ddzt_id).performClick();
		ListView list = rows(page(DpztFragment.class), R.id.listv_near_addrs, 1);
		// 2057 m is 2 km and 57 m, so the metres must be padded to three digits; 2.57km would mean
		// 2570 m.
		assertEquals("2.057km", text(row(list, 0), R.id.txtv_show_km));
	}

	/** The map picker searches a place in the located city; the tapped place's pickup points are listed. */
	@Test
	public void searchesPlaceOnMap() throws Exception {
		openManager(1);
		manager.findViewById(R.id.txtv_ddzt_id).performClick();
		View page = page(DpztFragment.class);
		rows(page, R.id.listv_near_addrs, 1);
		// The address row of the pickup page opens the map picker, which follow then starts.
		page.findViewById(R.id.rlayout_choose_addr_id).performClick();
		Activity map = Screens.follow(manager, 1000);
		assertTrue(map instanceof MapChooseAddrActivity);
		// Before any search the picker lists the located place.
		ListView places = rows(map.getWindow().getDecorView(), R.id.listv_show_address_items, 1);
		assertEquals("解放碑步行街", ((Address) places.getAdapter().getItem(0)).getCityname());

		// Typing runs the search within the located city; the list is replaced by the single
		// matching place.
		type(map, R.id.edit_addr_input, "江北");
		assertTrue(Screens.settleUntil(() -> "江北嘴中央公园".equals(((Address) places.getAdapter().getItem(0)).getCityname()), 8000));
		assertEquals(1, places.getAdapter().getCount());
		assertEquals("重庆市江北区江北城西大街5号", text(row(places, 0), R.id.txtv_addrr_detail_name));
		// Tapping a place closes the picker and hands the place back to the pickup page.
		tap(places, 0);
		assertTrue(map.isFinishing());
		assertEquals("江北嘴中央公园", text(page, R.id.txtv_address_show_id));
		ListView list = (ListView) page.findViewById(R.id.listv_near_addrs);
		// The list is fetched again for the new place, and its distance changes from 0.515km to
		// 1.510km.
		assertTrue(Screens.settleUntil(() -> "1.510km".equals(text(row(list, 0), R.id.txtv_show_km)), 8000));
	}

	/** From the cart, 新增地址 with the city picker and the map picker; it is saved and becomes the address. */
	@Test
	public void addsAddressThroughFormAndMap() throws Exception {
		Screens.login("13913000005");
		openManager(2);
		View page = page(ShsmFragment.class);
		ViewGroup none = (ViewGroup) page.findViewById(R.id.llayout_noshop_id);
		// A new user has no saved address, so the notice shows its text at child 1.
		assertTrue(Screens.settleUntil(() -> "您还没有收货地址".equals(((TextView) none.getChildAt(1)).getText().toString()), 8000));
		assertEquals(View.VISIBLE, none.getVisibility());
		page.findViewById(R.id.btn_add_id).performClick();
		Activity form = Screens.follow(manager, 1000);
		assertTrue(form instanceof EditAddressActivity);
		type(form, R.id.edit_people_name, "王五");
		type(form, R.id.edit_phone_num, "13913000005");
		pickCity(form, 0);
		assertEquals("重庆市", text(form.getWindow().getDecorView(), R.id.edit_city_name));

		form.findViewById(R.id.edit_address).performClick();
		Activity map = Screens.follow(form, 1000);
		assertTrue(map instanceof MapChooseAddrActivity);
		// Opening the picker already fills the form's address with the district and the located
		// place, before any search.
		assertTrue(Screens.settleUntil(() -> "渝中区在解放碑步行街附近".equals(text(form.getWindow().getDecorView(), R.id.edit_address)), 8000));
		type(map, R.id.edit_addr_input, "洪崖洞");
		ListView places = (ListView) map.findViewById(R.id.listv_show_address_items);
		assertTrue(Screens.settleUntil(() -> places.getAdapter().getCount() == 1
				&& "洪崖洞".equals(((Address) places.getAdapter().getItem(0)).getCityname()), 8000));
		tap(places, 0);
		assertTrue(map.isFinishing());
		// The tapped place replaces that text in the form.
		assertEquals("洪崖洞", text(form.getWindow().getDecorView(), R.id.edit_address));
		type(form, R.id.edit_door_num, "8栋2号");
		form.findViewById(R.id.txtv_right_save_id).performClick();

		assertTrue(toasted("保存地址成功"));
		assertTrue(form.isFinishing());
		// After saving, the manager closes, MainActivity moves to the cart tab, and one
		// car.add.address broadcast is sent.
		assertTrue(Screens.settleUntil(() -> manager.isFinishing(), 8000));
		assertEquals(3, main.getTabHost().getCurrentTab());
		assertEquals(1, broadcasts("car.add.address").size());
		List<AddressInfo> saved = saved();
		assertEquals(1, saved.size());
		AddressInfo a = saved.get(0);
		// The saved address becomes the current one.
		assertEquals(a.getId(), Constants.currentAddressInfo.getId());
		assertEquals("重庆市", Constants.currentAddressInfo.getCityName());
		assertEquals("王五/13913000005/500100/重庆市/洪崖洞/8栋2号", a.getName() + "/" + a.getMobile() + "/" + a.getCityId() + "/"
				+ a.getCityName() + "/" + a.getAddress() + "/" + a.getAddressDetail());
		// The coordinates are those of the tapped place, equal to HONGYADONG.
		assertEquals(29.5628, a.getCoordinate_y(), 1e-9);
		assertEquals(106.5781, a.getCoordinate_x(), 1e-9);

		openManager(1);
		// Reopening the manager lists the new address from the server.
		assertEquals("重庆市洪崖洞8栋2号", text(row(rows(page(ShsmFragment.class), R.id.listv_addrs, 1), 0), R.id.txtv_detail_addr));
	}

	/** The form's checks: every field filled, an 11-digit mobile, a valid mobile; nothing is saved before. */
	@Test
	public void formRefusesMissingFieldsAndBadMobiles() throws Exception {
		Screens.login("13913000006");
		openManager(1);
		page(ShsmFragment.class).findViewById(R.id.btn_add_id).performClick();
		Activity form = Screens.follow(manager, 1000);
		type(form, R.id.edit_people_name, "赵六");
		pickCity(form, 0);
		type(form, R.id.edit_address, "洪崖洞");
		type(form, R.id.edit_phone_num, "13913000006");
		// The door number is still empty, so the form refuses to save.
		form.findViewById(R.id.txtv_right_save_id).performClick();
		assertEquals("相关信息请填写完全", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_door_num, "1号");
		// Ten digits are refused by the length check.
		type(form, R.id.edit_phone_num, "1391300006");
		form.findViewById(R.id.txtv_right_save_id).performClick();
		assertEquals("请输入有效手机号,手机号必须11位数", ShadowToast.getTextOfLatestToast());
		// Eleven digits starting with 12 pass the length check but are refused as an invalid
		// mobile.
		type(form, R.id.edit_phone_num, "12913000006");
		form.findViewById(R.id.txtv_right_save_id).performClick();
		assertEquals("当前手机号无效，请输入有效手机号", ShadowToast.getTextOfLatestToast());
		// Half a second lets any request the form might have sent reach the server before the
		// check that nothing was saved.
		Screens.settle(500);
		assertFalse(form.isFinishing());
		assertEquals(0, saved().size());
	}

	/** Without a login, 新增地址 asks to verify the phone first and leads to the login screen. */
	@Test
	public void guestIsAskedToVerifyBeforeAdding() throws Exception {
		// No login here; reset and a fresh user ID are not set, so the form asks for verification.
		openManager(1);
		// Tab 1 first, so the move back to tab 0 after confirming can be seen.
		main.getTabHost().setCurrentTab(1);
		page(ShsmFragment.class).findViewById(R.id.btn_add_id).performClick();
		Dialog ask = dialogWith(R.id.btn_right_sure_id);
		assertEquals("您还未验证手机号!\n是否立即去验证？", text(ask.getWindow().getDecorView(), R.id.txtv_show_alert_str_id));
		ask.findViewById(R.id.btn_right_sure_id).performClick();
		// Confirming starts the verification screen.
		assertEquals(VerfiyFragmentActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
		Screens.settle(100);
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	/** The edit icon opens the address in the form; a new name, sex and city (wheel) are saved under its Id. */
	@Test
	public void editsAddress() throws Exception {
		Screens.login("13913000007");
		int id = save("张三", "13913000007", "洪崖洞", HONGYADONG);
		openManager(1);
		row(rows(page(ShsmFragment.class), R.id.listv_addrs, 1), 0).findViewById(R.id.imgv_edit_addr).performClick();
		Activity form = Screens.follow(manager, 1000);
		View shown = form.getWindow().getDecorView();
		assertEquals("编辑收货地址", text(shown, R.id.txtv_middle_title_id));
		assertEquals("张三|13913000007|重庆市|洪崖洞|3栋1单元", text(shown, R.id.edit_people_name) + "|" + text(shown, R.id.edit_phone_num)
				+ "|" + text(shown, R.id.edit_city_name) + "|" + text(shown, R.id.edit_address) + "|" + text(shown, R.id.edit_door_num));
		// The edit form shows the delete row for an existing address.
		assertEquals(View.VISIBLE, form.findViewById(R.id.llayout_delete_addr).getVisibility());

		type(form, R.id.edit_people_name, "张三丰");
		((RadioButton) form.findViewById(R.id.rbtn_woman)).setChecked(true);
		pickCity(form, 1);
		assertEquals("成都市", text(shown, R.id.edit_city_name));
		form.findViewById(R.id.txtv_right_save_id).performClick();
		assertTrue(toasted("修改地址成功"));
		assertTrue(form.isFinishing());
		AddressInfo a = saved().get(0);
		assertEquals(id, a.getId());
		assertEquals("张三丰/false/510100/成都市/洪崖洞", a.getName() + "/" + a.isSex() + "/" + a.getCityId() + "/" + a.getCityName() + "/" + a.getAddress());
		// The coordinates are kept, because only name, sex and city changed.
		assertEquals(29.5628, a.getCoordinate_y(), 1e-9);
	}

	/** 删除该地址 deletes the address at once; the others stay. */
	@Test
	public void deletesAddress() throws Exception {
		Screens.login("13913000008");
		save("张三", "13913000008", "洪崖洞", HONGYADONG);
		int kept = save("李四", "13913000008", "朝天门广场", "29.5660,106.5870");
		openManager(1);
		// Row 0 is the address saved first; the one saved second is the one that must stay.
		row(rows(page(ShsmFragment.class), R.id.listv_addrs, 2), 0).findViewById(R.id.imgv_edit_addr).performClick();
		Activity form = Screens.follow(manager, 1000);
		form.findViewById(R.id.llayout_delete_addr).performClick();
		assertTrue(toasted("删除地址成功"));
		assertTrue(form.isFinishing());
		List<AddressInfo> left = saved();
		assertEquals(1, left.size());
		assertEquals(kept, left.get(0).getId());
	}

	/** UpdateAdd and DelAdd find the address by its Id: one deleted meanwhile is neither updated nor deleted again. */
	@Test
	public void deletedAddressFailsToUpdateOrDelete() throws Exception {
		Screens.login("13913000009");
		save("张三", "13913000009", "洪崖洞", HONGYADONG);
		openManager(1);
		View edit = row(rows(page(ShsmFragment.class), R.id.listv_addrs, 1), 0).findViewById(R.id.imgv_edit_addr);
		// Two forms are opened on the same address, so one can act after the other has deleted it.
		edit.performClick();
		Activity first = Screens.follow(manager, 1000);
		edit.performClick();
		Activity second = Screens.follow(manager, 1000);
		first.findViewById(R.id.llayout_delete_addr).performClick();
		assertTrue(toasted("删除地址成功"));

		second.findViewById(R.id.txtv_right_save_id).performClick();
		// The server no longer finds the Id, so the update fails, and the delete that follows
		// fails too; the form stays open.
		assertTrue(toasted("修改地址失败"));
		second.findViewById(R.id.llayout_delete_addr).performClick();
		assertTrue(toasted("删除地址失败"));
		assertFalse(second.isFinishing());
		assertEquals(0, saved().size());
	}

	/** 我的 → 收货地址 lists the user's own addresses; a user without any is told 没有地址. */
	@Test
	public void viewsMyAddresses() throws Exception {
		Screens.login("13913000010");
		save("张三", "13913000010", "洪崖洞", HONGYADONG);
		// A second user with no addresses, logged in on the same phone.
		Screens.login("13913000012");
		MyFragmentActivity my = Robolectric.buildActivity(MyFragmentActivity.class).setup().get();
		my.findViewById(R.id.rlayout_shdz_id).performClick();
		Activity none = Screens.follow(my, 1000);
		assertTrue(none instanceof MyAddressActivity);
		// The screen still opens, and the toast tells the user there is no address.
		assertTrue(toasted("没有地址"));

		// Logging back in switches the stored user, and the same 我的 screen now opens that user's
		// list.
		Screens.login("13913000010");
		my.findViewById(R.id.rlayout_shdz_id).performClick();
		Activity mine = Screens.follow(my, 1000);
		View row = row(rows(mine.getWindow().getDecorView(), R.id.listv_addrs, 1), 0);
		assertEquals("收货地址", text(mine.getWindow().getDecorView(), R.id.txtv_middle_title_id));
		assertEquals("张三", text(row, R.id.txtv_show_city_name));
		assertEquals("13913000010", text(row, R.id.txtv_phone_num));
		assertEquals("重庆市洪崖洞3栋1单元", text(row, R.id.txtv_detail_addr));
	}

	/** The manager opened on the 到店自提 page and rebuilt by a rotation lists the pickup points near the phone again. */
	@Test
	public void pickupPointsAfterRotation() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityController<AddressManageActivity> turned = Robolectric.buildActivity(AddressManageActivity.class,
				new Intent(main, AddressManageActivity.class).putExtra("fromType", 1)).setup();
		turned.get().findViewById(R.id.txtv_ddzt_id).performClick();
		Screens.settle(200);
		// recreate destroys the manager and builds it again, as a rotation does.
		turned.recreate();
		ViewPager pager = (ViewPager) turned.get().findViewById(R.id.vpager);
		// Takes the pickup page at position 1 from the rebuilt pager's adapter and waits until it
		// has a view before reading its list.
		Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		assertTrue(Screens.settleUntil(() -> shown.getView() != null, 8000));
		rows(shown.getView(), R.id.listv_near_addrs, 1);
	}

	/** 刷新 of the saved addresses, then the manager closed before they arrive: the closed screen takes them without a crash. */
	@Test
	public void closedBeforeAddressesArrive() throws Exception {
		Screens.login("13913000028");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the first location fix, so Constants.map is set before the manager opens.
		assertTrue(Screens.settleUntil(() -> Constants.map != null, 8000));
		ActivityController<AddressManageActivity> closed = Robolectric.buildActivity(AddressManageActivity.class,
				new Intent(main, AddressManageActivity.class).putExtra("fromType", 1)).setup();
		manager = closed.get();
		// Waits until the empty list for this new user has loaded, so the refresh below is the
		// only request still on its way.
		rows(page(ShsmFragment.class), R.id.listv_addrs, 0);
		page(ShsmFragment.class).findViewById(R.id.btn_refresh_data).performClick();
		// The manager is destroyed before the refresh answers.
		closed.pause().stop().destroy();
		// 1.5 s lets the answer land on the destroyed screen; the test passes if nothing throws.
		Screens.settle(1500);
	}
}
