package com.velvolor.chacha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.entity.Yhq;
import com.velvolor.chacha.fragment.OrderPayFragment;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.pay.weixin.WXPay;
import com.velvolor.chacha.utils.GoPay;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Locale;

/**
 * Payment: the pay screen with the order the cart's 选好了 hands it, 冰红茶 ×2 (￥3.5) from the
 * 解放碑 shop, ￥5 delivery. The payment stand-ins answer unpaid unless a test says otherwise; a paid order's
 * provider notification reaches the stand-in server only as the test's own /debug/order/pay call.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
	private static final String JIEFANGBEI = "29.557,106.577";

	private final Application app = RuntimeEnvironment.getApplication();
	private AddressInfo address;

	@Before
	public void setUp() throws Exception {
		Screens.reset();
		// WXPay keeps the first instance, and whether WeChat was there then, for the life of the process
		Field wxpay = WXPay.class.getDeclaredField("wxpay");
		wxpay.setAccessible(true);
		// Clearing the field makes the next WXPay build anew, so each test's WXAPIFactory settings
		// take effect; weChatReportsOnlyToThisApp calls setUp mid-test for the same reason.
		wxpay.set(null, null);
	}

	/** Logs the mobile in with a delivery address by the 解放碑 shop, and opens the pay screen with 冰红茶 ×2. */
	private ActivityController<SubmitOrderPayActivity> payScreen(String mobile) throws Exception {
		Screens.login(mobile);
		address = Screens.address(JIEFANGBEI);
		return Screens.payScreen(address, "P0103", 2);
	}

	/** Chooses the payment row (0: keep WeChat, the default) and taps 确认支付. */
	private static void confirm(ActivityController<SubmitOrderPayActivity> pay, int payRow) {
		// Resource ids are never 0, so 0 cannot clash with a row id.
		if (payRow != 0) {
			pay.get().findViewById(payRow).performClick();
		}
		pay.get().findViewById(R.id.btn_sure_pay_id).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The result screen's title and message. */
	private static String result(Activity screen) {
		return text(screen, R.id.txtv_middle_title_id) + " " + text(screen, R.id.txtv_pay_alert_id);
	}

	private static JsonObject stored(String orderId) throws Exception {
		return Screens.api("/debug/order?OrderId=" + orderId).getAsJsonObject("AppendData");
	}

	/** The stand-in for the payment provider's notification to the shop's server: marks the unpaid order paid. */
	private static int notifyPaid(String orderId) throws Exception {
		return Screens.api("/debug/order/pay?OrderId=" + orderId).get("ResultType").getAsInt();
	}

	/** The stored order of 冰红茶 ×2 with the ￥5 fee, paid by the way (1 Alipay, 2 WeChat, 4 on delivery), in the state. */
	private static void assertStored(String orderId, int type, int state, double money) throws Exception {
		JsonObject o = stored(orderId);
		assertEquals(type, o.get("Type").getAsInt());
		assertEquals(state, o.get("State").getAsInt());
		// Money is a double, so it is compared within 0.001.
		assertEquals(money, o.get("Money").getAsDouble(), 0.001);
		assertEquals(5, o.get("DeliveryPrice").getAsInt());
		JsonObject line = o.getAsJsonArray("OrderList").get(0).getAsJsonObject();
		assertEquals(1, o.getAsJsonArray("OrderList").size());
		assertEquals("P0103 2", line.get("ProductId").getAsString() + " " + line.get("ProductCount").getAsInt());
	}

	/** Where numbers are written with a decimal comma: 实付 still holds the ￥5 delivery fee. */
	@Test
	public void feeIsAddedWhereNumbersTakeADecimalComma() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ActivityController<SubmitOrderPayActivity> pay = payScreen("13915000021");
			// 2 × ￥3.5 = 7.0 plus the ￥5 fee gives 12.0, written with a point even while the
			// default locale writes decimals with a comma.
			assertEquals("￥12.0", text(pay.get(), R.id.txtv_sj_pay_money_id));
		} finally {
			// Restored in finally so a failed assertion does not leave later tests in the same JVM
			// under the German locale.
			Locale.setDefault(before);
		}
	}

	/** 确认支付 with WeChat (the default): the order is stored unpaid, WeChat gets its prepay id and answers paid through WXPayEntryActivity, the result screen says 支付成功 and the pay screen closes. */
	@Test
	public void paysWithWeChat() throws Exception {
		WXAPIFactory.setWXAppInstalledForTest(true);
		WXAPIFactory.setPayErrCodeForTest(0);// the user pays in WeChat
		ActivityController<SubmitOrderPayActivity> pay = payScreen("13915000001");
		Screens.show(pay.get());
		assertEquals("￥12.0", text(pay.get(), R.id.txtv_sj_pay_money_id));
		confirm(pay, 0);
		Activity entry = Screens.follow(pay.get(), 8000);// WeChat opens the app's entry with its answer
		assertEquals(WXPayEntryActivity.class, entry.getClass());
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		Activity result = Screens.follow(pay.get(), 8000);
		Screens.show(result);
		String id = result.getIntent().getStringExtra("orderNumber");
		// The prepay id is "wx" followed by the order number, which ties the WeChat request to the
		// order just stored.
		assertEquals("wx" + id, ((PayReq) WXAPIFactory.getLastReqForTest()).prepayId);
		assertEquals("支付成功 您的订单（" + id + "）已支付成功", result(result));
		assertTrue(pay.get().isFinishing());
		assertStored(id, 2, 6, 12.0);// unpaid until WeChat tells the shop
		// ResultType 0 means the order could still be marked paid, so the app's 支付成功 alone left it
		// unpaid.
		assertEquals(0, notifyPaid(id));
	}

	/** 确认支付 with 支付宝: Alipay answers 9000, the result screen says 支付成功 and the pay screen closes. */
	@Test
	public void paysWithAlipay() throws Exception {
		PayTask.setResultStatusForTest("9000");
		ActivityController<SubmitOrderPayActivity> pay = payScreen("13915000002");
		confirm(pay, R.id.llayout_zfb_pay_id);
		Activity result = Screens.follow(pay.get(), 8000);
		String id = result.getIntent().getStringExtra("orderNumber");
		assertEquals("支付成功 您的订单（" + id + "）已支付成功", result(result));
		assertTrue(pay.get().isFinishing());
		// Type 1 is Alipay; state 6 is the same unpaid state as in the WeChat case.
		assertStored(id, 1, 6, 12.0);
		assertEquals(0, notifyPaid(id));
	}

	/** 货到付款 places the order, waiting for the shop (3): the result screen says 下单成功. */
	@Test
	public void paysCashOnDelivery() throws Exception {
		ActivityController<SubmitOrderPayActivity> pay = payScreen("13915000003");
		confirm(pay, R.id.llayout_hdfk_pay_id);
		Activity result = Screens.follow(pay.get(), 8000);
		String id = result.getIntent().getStringExtra("orderNumber");
		assertEquals("下单成功 您的订单（" + id + "）已成功下单", result(result));
		assertTrue(pay.get().isFinishing());
		// Type 4 is cash on delivery; state 3 means waiting for the shop.
		assertStored(id, 4, 3, 12.0);
	}

	/** 使用优惠券 opens the user's coupons; a tap on one chooses it and goes back; the order takes it off. From 我的 the list only shows. */
	@Test
	public void choosesACoupon() throws Exception {
		ActivityController<SubmitOrderPayActivity> pay = payScreen("13915000004");
		pay.get().findViewById(R.id.txtv_check_yhq_id).performClick();
		Activity coupons = Screens.follow(pay.get(), 0);
		ListView list = (ListView) coupons.findViewById(R.id.listv_show_yhq);
		assertTrue(Screens.settleUntil(() -> list.getAdapter() != null, 8000));
		Yhq chosen = (Yhq) list.getAdapter().getItem(0);
		assertEquals("新人立减5元", chosen.getName());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(coupons.isFinishing());
		// Lets the pay screen take the chosen coupon before 确认支付 reads it.
		Screens.settle(100);
		confirm(pay, R.id.llayout_hdfk_pay_id);
		String id = Screens.follow(pay.get(), 8000).getIntent().getStringExtra("orderNumber");
		assertEquals(String.valueOf(chosen.getId()), stored(id).get("CouponId").getAsString());
		// 12.0 less the ￥5 coupon gives 7.0.
		assertStored(id, 4, 3, 7.0);
		assertEquals("￥" + chosen.getMoney(), text(pay.get(), R.id.txtv_yhq_price_id));// the screen agrees with the order
		assertEquals("￥" + stored(id).get("Money").getAsDouble(), text(pay.get(), R.id.txtv_sj_pay_money_id));

		Activity mine = Screens.start(new Intent(app, MyYhqActivity.class), 0);// as 我的 opens it
		ListView left = (ListView) mine.findViewById(R.id.listv_show_yhq);
		assertTrue(Screens.settleUntil(() -> left.getAdapter() != null, 8000));
		// One coupon is left after the chosen one was used.
		assertEquals(1, left.getAdapter().getCount());// the used coupon is gone
		left.performItemClick(left.getAdapter().getView(0, null, left), 0, 0);
		// Opened from 我的, a tap on a coupon does not close the list.
		assertFalse(mine.isFinishing());
	}

	/** 去支付 on an unpaid order opens the pay sheet: QQ is not supported; 支付宝 pays, the dialog says 支付成功, then the result screen. */
	@Test
	public void paysAPendingOrderLater() throws Exception {
		Screens.login("13915000005");
		address = Screens.address(JIEFANGBEI);
		// WeChat counts as not installed unless a test sets it, so the order stays unpaid and is
		// listed under 待付款.
		String id = Screens.submitOrder(address, R.id.llayout_weixin_pay_id, "P0103", 2);// WeChat is not installed
		PayTask.setResultStatusForTest("9000");
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("tabId", 1)).setup().get();
		// The fragment's view and its adapter both arrive after setup, so the test waits for both.
		assertTrue(Screens.settleUntil(() -> pendingList(orders) != null && pendingList(orders).getAdapter() != null, 8000));
		ListView list = pendingList(orders);
		payWay(list, 1);// QQ钱包
		assertEquals("暂不支持QQ支付，敬请期待...", ShadowToast.getTextOfLatestToast());
		payWay(list, 2);// 支付宝支付
		// The 支付成功 dialog appears only after Alipay answers.
		assertTrue(Screens.settleUntil(() -> "支付成功".equals(said()), 8000));
		Dialog said = ShadowDialog.getLatestDialog();
		said.findViewById(R.id.btn_sure_id).performClick();
		// Closing the dialog starts the result screen from the orders screen.
		Activity result = Screens.follow(orders, 1000);
		assertEquals("支付成功 您的订单（" + id + "）已支付成功", result(result));
		assertEquals(0, notifyPaid(id));
	}

	private static ListView pendingList(MyOrderActivity orders) {
		for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
			// A fragment whose view is not created yet is skipped; the null result makes
			// settleUntil try again.
			if (f instanceof OrderPayFragment && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.listv_order);
			}
		}
		return null;
	}

	/** The text of the latest dialog. */
	private static String said() {
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtv_show_alert_str_id);
		// Null when the latest dialog has no such text view.
		return text == null ? null : text.getText().toString();
	}

	/** Taps 去支付 on the first order and the payment way in the sheet it opens. */
	private static void payWay(ListView list, int position) {
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_sure_go).performClick();
		GoPay sheet = (GoPay) ShadowDialog.getLatestDialog();
		ListView ways = (ListView) sheet.findViewById(R.id.listv_show_share_item);
		// The position serves as the row in the sheet: 1 is QQ钱包 and 2 is 支付宝.
		ways.performItemClick(ways.getAdapter().getView(position, null, ways), position, 0);
	}

	/**
	 * Unpaid answers show 支付失败 with the order number: WeChat is not installed, so the pay screen stays for
	 * another way; 确认支付 again with 支付宝 pays the same order, which Alipay leaves unpaid, and the pay screen closes.
	 * The failure icon closes the result screen.
	 */
	@Test
	public void seesUnpaidResult() throws Exception {
		ActivityController<SubmitOrderPayActivity> pay = payScreen("13915000006");
		confirm(pay, 0);
		Activity result = Screens.follow(pay.get(), 8000);
		String id = result.getIntent().getStringExtra("orderNumber");
		assertEquals("支付失败 您的订单（" + id + "）支付失败了", result(result));
		// WeChat is missing, so the pay screen stays open for another payment way.
		assertFalse(pay.get().isFinishing());
		result.findViewById(R.id.imgv_top_icon_id).performClick();
		assertTrue(result.isFinishing());

		confirm(pay, R.id.llayout_zfb_pay_id);
		Activity again = Screens.follow(pay.get(), 8000);
		assertEquals("支付失败 您的订单（" + id + "）支付失败了", result(again));
		// The second attempt closes the pay screen even though Alipay left the order unpaid.
		assertTrue(pay.get().isFinishing());
		// Type stays 2 under the same id, so the second 确认支付 reused the order instead of storing a
		// new one.
		assertStored(id, 2, 6, 12.0);
	}

	/** WeChat's own reports, that it is missing and that its pay screen opened with the order, go to this app alone. */
	@Test
	public void weChatReportsOnlyToThisApp() throws Exception {
		ActivityController<SubmitOrderPayActivity> pay = payScreen("13915000009");
		confirm(pay, 0);// WeChat is not installed
		String id = Screens.follow(pay.get(), 8000).getIntent().getStringExtra("orderNumber");
		setUp();// a new WXPay, with WeChat installed; the user cancels in it
		WXAPIFactory.setWXAppInstalledForTest(true);
		confirm(pay, 0);
		Screens.follow(pay.get(), 8000);
		int reports = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			// The isShut extra marks WXPayEntryActivity's broadcast, and those are not counted.
			if ("submit_wxpay_result".equals(sent.getAction()) && !sent.hasExtra("isShut")) {// not WXPayEntryActivity's
				assertEquals(app.getPackageName(), sent.getPackage());
				reports++;
			}
		}
		// One report says WeChat is missing on the first attempt, and one says its pay screen
		// opened on the second.
		assertEquals(2, reports);
		// The second attempt sent WeChat the first order's prepay id.
		assertEquals("wx" + id, ((PayReq) WXAPIFactory.getLastReqForTest()).prepayId);
	}

	/** WeChat's refresh broadcast reaches AppRegister, which registers the app's WeChat id. */
	@Test
	public void registersWithWeChat() throws Exception {
		WXAPIFactory.setRegisteredAppIdForTest(null);
		// Addressed to this package so the app's own receiver gets it.
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()));
		// Runs the receiver that the broadcast queued.
		Screens.settle(0);
		assertEquals("YOUR_WX_APP_ID", WXAPIFactory.getRegisteredAppIdForTest());
	}

	/** Today's prize goes with the order as a 中奖 line at no charge; the amount to pay stays the goods and the fee. */
	@Test
	public void listsTodaysPrizeAtNoCharge() throws Exception {
		Screens.login("13915000008");
		String userId = SharedPreferencesUtils.getParam(app, "userId");
		try (InputStream page = new URL("http://manage.shop.example/Lucky/Draw?UserId=" + userId).openStream()) {
			page.readAllBytes();// the lucky draw page draws today's prize
		}
		address = Screens.address(JIEFANGBEI);
		ActivityController<SubmitOrderPayActivity> pay = Screens.payScreen(address, "P0103", 2);
		Screens.show(pay.get());
		String prize = Screens.api("/debug/user?mobile=13915000008").getAsJsonObject("AppendData").getAsJsonArray("Prizes")
				.get(0).getAsJsonObject().get("LuckyProductName").getAsString();
		assertEquals(View.VISIBLE, pay.get().findViewById(R.id.llayout_zjsp_container_id).getVisibility());
		ListView prizes = (ListView) pay.get().findViewById(R.id.listv_show_zjsp_datas);
		assertEquals(1, prizes.getAdapter().getCount());
		// texts joins visible row texts with a trailing space, hence the trim.
		assertEquals(prize + " x1 ￥0.0", texts(prizes.getAdapter().getView(0, null, prizes), new StringBuilder()).toString().trim());
		// The prize adds ￥0, so 实付 stays at the goods plus the fee, 12.0.
		assertEquals("￥0", text(pay.get(), R.id.txtv_price_total_zj_id));
		assertEquals("￥12.0", text(pay.get(), R.id.txtv_sj_pay_money_id));
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// Hidden subtrees are skipped so that labels which are not shown stay out of the joined
		// text.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.append(((TextView) view).getText()).append(' ');
			}
			// Only a ViewGroup has children; for any other view the loop ends at once.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
