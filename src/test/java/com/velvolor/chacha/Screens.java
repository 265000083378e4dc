package com.velvolor.chacha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvolor.chacha.activity.MainActivity;
import com.velvolor.chacha.activity.SubmitOrderPayActivity;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.dbhelper.DBOperator;
import com.velvolor.chacha.entity.Order;
import com.velvolor.chacha.entity.Shop;
import com.velvolor.chacha.fragment.IndexFragmentActivity;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.AndroidShare;
import com.velvolor.chacha.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs screens the way Android would: follows started intents, lets the main thread work, shows a screen. */
public class Screens {

	/** Lets the main thread run what the app posts (replies, timers) for about ms milliseconds. */
	public static void settle(long ms) throws InterruptedException {
		// The loop runs at least once, so settle(0) still runs everything already due on the main
		// thread.
		long end = System.currentTimeMillis() + ms;
		do {
			// Idle runs only the tasks due now; the sleep gives work on other threads time to post
			// its results to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		// Runs whatever was posted during the last sleep, so the caller sees it before going on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clears the app's statics that Robolectric keeps between tests, the stored cart and the location setting, and
	 * puts the payment stand-ins back to unpaid (WeChat not installed). The test's own location fix, posted by
	 * MyApplication.onCreate, arrives when the main looper first runs.
	 */
	public static void reset() {
		Constants.map = null;
		Constants.currentShop = null;
		Constants.currentShopId = 0;
		Constants.currentAddressInfo = null;
		Constants.shopCarMap = null;
		Constants.isActive = false;
		Constants.isFirst = true;
		Constants.fromDdzt = -1;
		System.clearProperty("stub.location");
		// A null status and errCode -2 (cancelled) leave every payment unpaid until a test sets
		// otherwise.
		PayTask.setResultStatusForTest(null);
		WXAPIFactory.setWXAppInstalledForTest(false);
		WXAPIFactory.setPayErrCodeForTest(-2);
		// the app's database helper is made once per JVM, so the stored cart outlives a test
		DBOperator.clearShopCar(RuntimeEnvironment.getApplication());
	}

	/** Lets the main thread work until the condition holds, at most ms milliseconds; says whether it holds. */
	public static boolean settleUntil(Callable<Boolean> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before any waiting, so one that already holds returns true at
		// once; after that it is checked about every 20 ms.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			settle(20);
		}
		return true;
	}

	/** Turns the network on or off and sends the system's CONNECTIVITY_ACTION broadcast. */
	public static void network(boolean connected) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info must exist, since only its state is changed; idle runs the app's
		// receivers for the broadcast right away.
		shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes the shop of this id and Type the current one, with nothing else of it known. */
	public static void chooseShop(int id, int type) {
		Shop shop = new Shop();
		shop.setId(id);
		shop.setType(type);
		// The other Shop fields keep their defaults.
		Constants.currentShop = shop;
	}

	/** Runs the steps while the API host can't be reached: the proxy setting points where nothing answers. */
	public static <T> T unreachable(Callable<T> steps) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Nothing answers on port 1, so each request made inside the steps fails.
		System.setProperty("http.proxyPort", "1");
		try {
			return steps.call();
		} finally {
			// The old port comes back even when the steps throw, so later tests reach the API
			// again.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The user leaves the app (home key), so MainActivity and its tab stop in the background, then comes back. */
	public static void leaveAndReturn(ActivityController<?> main, ActivityController<?> tab) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				Process.myPid(), new String[] { app.getPackageName() });
		// CACHED makes the app read as in the background to code that checks the running processes
		// while the screens stop.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		// The tab stops before MainActivity and resumes after it, as a screen held inside
		// MainActivity's tab host.
		tab.pause().stop();
		main.pause().stop();
		// Set back to foreground before the restart, so code that checks on resume sees the app in
		// front.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		main.restart().resume();
		tab.restart().resume();
	}

	/** Waits for the activity to start another one, then starts that one. */
	public static Activity follow(Activity from, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		Intent next;
		// Polls while the main thread works, since the start may come from a reply or a timer.
		while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			settle(20);
		}
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		// Started with ms 0, a single idle; the caller settles more if it needs to.
		return start(next, 0);
	}

	/** Starts the intent's activity, as the system would, and lets it work for ms milliseconds. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent, long ms) throws Exception {
		// Only explicit intents work here: the activity class is read from the component name.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, resume and makes the window visible, as a real launch does.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(ms);
		return activity;
	}

	/** The intent that the tab host starts for its current tab. */
	public static Intent currentTab(TabHost tabs) {
		return shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
	}

	/** The intent that the tab host starts for its tab of that tag. */
	public static Intent tab(TabHost tabs, String tag) {
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	/** MainActivity's current tab, 首页 on a start, built as its tab host starts it. */
	public static ActivityController<IndexFragmentActivity> homeTab(ActivityController<MainActivity> main) {
		// Built from the tab's own intent, so the screen gets the same extras the tab host gives
		// it.
		return Robolectric.buildActivity(IndexFragmentActivity.class, currentTab(main.get().getTabHost())).setup();
	}

	/** Taps the view that opens the app's share dialog, picks its first target; the text handed to the chooser. */
	public static String share(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof AndroidShare && share.isShowing());
		ListView targets = (ListView) share.findViewById(R.id.listv_show_share_item);
		// The click on a target starts the chooser from the screen, not from the dialog, so the
		// screen's shadow is read next.
		targets.performItemClick(targets.getChildAt(0), 0, 0);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text sits on the intent wrapped in EXTRA_INTENT, not on the chooser itself.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Drags a picker dialog's wheel up by steps rows and lets it settle, as a finger would. */
	public static void drag(Dialog picker, int id, int steps) {
		View wheel = picker.findViewById(id);
		// Rows are taken as 40 dp high; at density 2, one step moves the finger 80 px.
		float rowHeight = 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves 100 ms apart, each a quarter of the way; a positive steps moves the
			// finger up.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50, y - steps * rowHeight * i / 4, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, y - steps * rowHeight, 0));
		// Android draws a frame after each change; the wheel settles while it is drawn
		View decor = picker.getWindow().getDecorView();
		// At least 1x1, since a bitmap cannot have a zero width or height and the window may not
		// be laid out yet.
		Bitmap frame = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// Twenty frames 50 ms apart give the wheel about a second of clock time to come to rest.
		for (int i = 0; i < 20; i++) {
			decor.draw(new Canvas(frame));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Asks the API stand-in, through the proxy settings as the app does: GET path (with its query), the answer. */
	public static JsonObject api(String path) throws Exception {
		// URL.openStream uses the same proxy system properties as the app's requests; the answer
		// must be a JSON object or the parse fails.
		try (Reader in = new InputStreamReader(new URL("http://api.grocer.example" + path).openStream(),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/** Logs the mobile in with the code the stand-in texts it, and stores the user as the login screen does. */
	public static void login(String mobile) throws Exception {
		api("/api/User/SendMobileMessage?mobile=" + mobile);
		// The code is taken from the texted message by dropping every non-digit.
		String text = api("/debug/sms?mobile=" + mobile).get("AppendData").getAsString();
		JsonObject user = api("/api/User/CheckCode?mobile=" + mobile + "&code=" + text.replaceAll("\\D", ""))
				.getAsJsonObject("AppendData");
		Context app = RuntimeEnvironment.getApplication();
		// The same keys the login screen writes; userName is the mobile itself.
		SharedPreferencesUtils.setParam(app, "userPhone", mobile);
		SharedPreferencesUtils.setParam(app, "userId", user.get("Userid").getAsString());
		SharedPreferencesUtils.setParam(app, "userName", mobile);
		SharedPreferencesUtils.setParam(app, "token", user.get("Token").getAsString());
	}

	/** Saves an address at the point ("lat,lng") for the logged-in user, as the address form does; the saved address. */
	public static AddressInfo address(String latLng) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AddressInfo a = new AddressInfo();
		a.setName("张三");
		a.setMobile(SharedPreferencesUtils.getParam(app, "userPhone"));
		a.setSex(true);
		a.setCityId("500100");
		a.setAddress("解放碑步行街");
		a.setAddressDetail("3栋1单元");
		// The first part of latLng is the latitude (Coordinate_y), the second the longitude
		// (Coordinate_x).
		a.setCoordinate_y(Double.parseDouble(latLng.split(",")[0]));
		a.setCoordinate_x(Double.parseDouble(latLng.split(",")[1]));
		// The Id stays 0 until the answer arrives; a failure sets -1, so the wait below ends at
		// once.
		RequestUrl.saveAddressInfo(app, a, r -> a.setId(r.getAppendData()), e -> a.setId(-1));
		// Fails on a timeout (Id still 0) as well as on an error (-1).
		if (!settleUntil(() -> a.getId() != 0, 8000) || a.getId() < 0) {
			throw new AssertionError("address not saved");
		}
		return a;
	}

	/**
	 * Opens the pay screen with the 闪送 order that the cart's 选好了 (txtv_song_choose_ok) hands it: the products
	 * (fguid, count, ...) of the shop that delivers to the address, with the shop's fees and a time an hour on.
	 */
	public static ActivityController<SubmitOrderPayActivity> payScreen(AddressInfo address, Object... items) throws Exception {
		Gson gson = new Gson();
		// Takes the first Type 1 shop near the address; the call throws when none delivers there.
		Shop shop = gson.fromJson(api("/api/CompanyDetail/Company?lat=" + address.getCoordinate_y() + "&lon="
				+ address.getCoordinate_x() + "&Type=1").getAsJsonArray("AppendData").get(0), Shop.class);
		List<ProductDetail> products = new ArrayList<ProductDetail>();
		double total = 0;
		// items alternates fguid and count; an odd length or a count that is not an Integer
		// throws.
		for (int i = 0; i < items.length; i += 2) {
			ProductDetail p = gson.fromJson(api("/api/Product/ProDetail?CompanyId=" + shop.getId() + "&FGuId=" + items[i]
					+ "&ActType=1&IsAct=0").get("AppendData"), ProductDetail.class);
			p.setBuyCount((Integer) items[i + 1]);
			products.add(p);
			// Price times count, summed: 2 at 3.5 and 1 at 10 make 17.0.
			total += p.getPrice() * p.getBuyCount();
		}
		Order order = new Order();
		order.setRemark("");
		order.setOrderType(1);
		order.setTotalPrice(total);
		order.setProducts(products);
		order.setShop(shop);
		order.setFreshDeliveryPrice(shop.getFreshDeliveryPrice());
		order.setSongDeliveryPrice(shop.getDeliveryPrice());
		// Seconds are fixed at 00; the time is 3600000 ms (one hour) from now, in the JVM's time
		// zone.
		order.setPresetTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(System.currentTimeMillis() + 3600000)));
		order.setAddId(address.getId());
		order.setDeliveryType(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderPayActivity.class);
		intent.putExtra("order", order);
		ActivityController<SubmitOrderPayActivity> pay = Robolectric.buildActivity(SubmitOrderPayActivity.class, intent).setup();
		TextView sum = (TextView) pay.get().findViewById(R.id.txtv_sj_pay_money_id);
		// The paid sum appearing shows the screen has loaded its prices; a timeout is not reported
		// here.
		settleUntil(() -> sum.getText().length() > 0, 8000);
		return pay;
	}

	/**
	 * Places the order on the pay screen with the payment row (cash on delivery: R.id.llayout_hdfk_pay_id) and
	 * 确认支付, then follows to the result screen; the order number it shows.
	 */
	public static String submitOrder(AddressInfo address, int payRow, Object... items) throws Exception {
		ActivityController<SubmitOrderPayActivity> pay = payScreen(address, items);
		pay.get().findViewById(payRow).performClick();
		pay.get().findViewById(R.id.btn_sure_pay_id).performClick();
		// The result screen gets the order number as its orderNumber extra.
		String number = follow(pay.get(), 8000).getIntent().getStringExtra("orderNumber");
		pay.pause().stop().destroy();// the user leaves the pay screen, if it did not close itself
		return number;
	}

	/** Prints the screen's shown texts and saves its picture as target/screens/NAME.png. */
	public static Activity show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		// At least 1x1, since a view that is not laid out has zero size.
		Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return activity;
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden view is skipped with all its children, so only texts on screen are printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
