package com.velvolor.chacha.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.fragment.OrderAllFragment;
import com.velvolor.chacha.fragment.OrderCommentFragment;
import com.velvolor.chacha.fragment.OrderDetailFragment;
import com.velvolor.chacha.fragment.OrderPayFragment;
import com.velvolor.chacha.fragment.OrderShouHuoFragment;
import com.velvolor.chacha.fragment.OrderStatuFragment;
import com.velvolor.chacha.gson.model.AddressInfo;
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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My orders and after-sale, on orders placed cash on delivery (or WeChat, left unpaid) from the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	/**
	 * Latitude then longitude. The address made from it decides which shop the orders go to.
	 */
	private static final String JIEFANGBEI = "29.557,106.577";

	private final Application app = RuntimeEnvironment.getApplication();
	private AddressInfo address;
	/**
	 * Kept as a field so a test can stop, restart and resume the same list it opened.
	 */
	private ActivityController<MyOrderActivity> orders;

	@Before
	public void setUp() {
		Screens.reset();
	}

	// ---- helpers ----

	/** Logs the mobile in with a delivery address by the 解放碑 shop. */
	private void login(String mobile) throws Exception {
		Screens.login(mobile);
		address = Screens.address(JIEFANGBEI);
	}

	/** A cash-on-delivery order of 冰红茶 ×2 that the merchant has taken the given steps with (accept, send, deliver). */
	private String order(int merchantSteps) throws Exception {
		// 冰红茶 ×2 at ￥3.5 is ￥7.0 of goods. With the ￥ 5 the order screen also shows, the order
		// list reads ￥12.0.
		String id = Screens.submitOrder(address, R.id.llayout_hdfk_pay_id, "P0103", 2);
		for (int i = 0; i < merchantSteps; i++) {
			// Each call moves the order one merchant step. A ResultType other than 0 fails at
			// once, so the step count is exact.
			assertEquals(0, Screens.api("/debug/order/next?OrderId=" + id).get("ResultType").getAsInt());
		}
		return id;
	}

	/** A delivered order whose receipt the user confirmed (RequestUrl.shAndCancel, as 确认收货 does). */
	private String received() throws Exception {
		// Three steps take the order to delivered, which it must be before receipt can be
		// confirmed.
		String id = order(3);
		// One-element array so the callbacks can write to it. It holds -1 until answered and -2 on
		// error, so the wait passes only on ResultType 0.
		int[] result = { -1 };
		RequestUrl.shAndCancel(app, id, 2, r -> result[0] = r.getResultType(), e -> result[0] = -2);
		assertTrue(Screens.settleUntil(() -> result[0] == 0, 8000));
		return id;
	}

	private static JsonObject stored(String orderId) throws Exception {
		// Reads the order as the server keeps it, not as the app shows it.
		return Screens.api("/debug/order?OrderId=" + orderId).getAsJsonObject("AppendData");
	}

	private static int state(String orderId) throws Exception {
		return stored(orderId).get("State").getAsInt();
	}

	/** Opens 我的 (tab 4) and taps the entry; the screen it asks for. */
	private Intent fromMy(int entry) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(4);
		Activity my = Screens.start(Screens.currentTab(main.getTabHost()), 0);
		my.findViewById(entry).performClick();
		// The tapped screen is not started here. Its intent is returned so callers can build it
		// with a controller they keep.
		return shadowOf(my).getNextStartedActivity();
	}

	/** Opens 我的 order list from the entry (全部, 待付款, 待收货, 待评价), kept in orders so the test can leave and return. */
	private MyOrderActivity orders(int entry) throws Exception {
		orders = Robolectric.buildActivity(MyOrderActivity.class, fromMy(entry)).setup();
		return orders.get();
	}

	/** Opens 退款/售后 from 我的, once its orders have loaded. */
	private Activity afterSale() throws Exception {
		Activity sh = Screens.start(fromMy(R.id.rlayout_tksh_id), 0);
		ListView list = (ListView) sh.findViewById(R.id.listv_order_sh_id);
		Screens.settleUntil(() -> list.getAdapter() != null, 8000);
		return sh;
	}

	/** The list of the tab's page, once the orders have loaded. */
	private static ListView tab(FragmentActivity screen, Class<? extends Fragment> page) throws Exception {
		// The pager creates its pages lazily and they load over the network, so both the page and
		// its view are waited for.
		assertTrue(Screens.settleUntil(() -> pageOf(screen, page) != null && pageOf(screen, page).getView() != null, 8000));
		return (ListView) pageOf(screen, page).getView().findViewById(R.id.listv_order);
	}

	/** The page of this kind that the screen's pager shows. */
	private static Fragment pageOf(FragmentActivity screen, Class<? extends Fragment> type) {
		Fragment found = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			// Detached fragments stay in the manager after a tab switch or recreate. The last
			// attached match in the manager's list is the one returned.
			if (type.isInstance(f) && !f.isDetached()) {
				found = f;
			}
		}
		return found;
	}

	/** The rows of the list, each as the texts it shows. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row each time, so rows show the adapter's current
			// data.
			rows.add(texts(list.getAdapter().getView(i, null, list), new StringBuilder()).toString().trim());
		}
		return rows;
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped with all its children, so a hidden button's text
		// never reaches a row.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				out.append(((TextView) view).getText()).append(' ');
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static boolean toasted(String text) throws Exception {
		// Only the latest toast is compared, so a matching toast followed by another one does not
		// count.
		return Screens.settleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	/** Taps the view in the list's row and starts the screen it opened. */
	private static Activity open(Activity screen, ListView list, int row, int view) throws Exception {
		list.getAdapter().getView(row, null, list).findViewById(view).performClick();
		return Screens.follow(screen, 1000);
	}

	// ---- the tests ----

	/** 全部 lists every order newest first with its state; 待付款 holds the unpaid one, 待收货 the delivered one. */
	@Test
	public void listsMyOrdersByTab() throws Exception {
		login("13916000001");
		order(0);
		// Without WeChat the payment never completes, so this order stays unpaid. 1 of P0201 lists
		// as ￥11.5.
		String unpaid = Screens.submitOrder(address, R.id.llayout_weixin_pay_id, "P0201", 1);// WeChat is not installed
		order(3);
		assertEquals(6, state(unpaid));
		MyOrderActivity screen = orders(R.id.txtv_check_all_order);
		ListView all = tab(screen, OrderAllFragment.class);
		Screens.show(screen);
		List<String> rows = rows(all);
		assertEquals(3, rows.size());
		// Newest first: the delivered order was placed last, so it heads the list. The two leading
		// words are matched loosely.
		assertTrue(rows.get(0), rows.get(0).matches("\\S+ \\S+ 待收货 共计1件商品 ￥12\\.0 确认收货"));
		assertTrue(rows.get(1), rows.get(1).matches("\\S+ \\S+ 待付款 共计1件商品 ￥11\\.5 去支付"));
		assertTrue(rows.get(2), rows.get(2).matches("\\S+ \\S+ 等待商家接单 共计1件商品 ￥12\\.0"));
		((TabWidget) screen.findViewById(R.id.order_tabWidget)).getChildAt(1).performClick();
		assertEquals(Arrays.asList(rows.get(1)), rows(tab(screen, OrderPayFragment.class)));
		assertEquals(Arrays.asList(rows.get(0)), rows(tab(screen, OrderShouHuoFragment.class)));
		// A delivered order is not in 待评价 until its receipt is confirmed.
		assertEquals(0, rows(tab(screen, OrderCommentFragment.class)).size());
	}

	/** A row opens the order: its timeline newest first, then its lines, address, payment and shop. */
	@Test
	public void opensOrderWithItsLinesAndTimeline() throws Exception {
		login("13916000002");
		String id = order(2);// accepted, then sent out
		MyOrderActivity screen = orders(R.id.txtv_check_all_order);
		OrderCheckActivity check = (OrderCheckActivity) open(screen, tab(screen, OrderAllFragment.class), 0, R.id.llayout_order_detail);
		assertTrue(Screens.settleUntil(() -> {
			Fragment f = pageOf(check, OrderStatuFragment.class);
			ListView l = (ListView) f.getView().findViewById(R.id.listv_order_statu_id);
			return l.getAdapter() != null;
		}, 8000));
		Screens.show(check);
		List<String> timeline = rows((ListView) pageOf(check, OrderStatuFragment.class).getView().findViewById(R.id.listv_order_statu_id));
		// The timeline has two entries plus one per merchant step: 2 + 2 = 4 here, and 2 for a
		// fresh order.
		assertEquals(4, timeline.size());
		String[] names = { "正在配送", "未配送", "未接单", "下订单成功" };
		for (int i = 0; i < 4; i++) {
			// Each entry must carry its name and a yyyy-MM-dd HH:mm time.
			assertTrue(timeline.get(i), timeline.get(i).matches(".*" + names[i] + ".*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.*"));
		}
		check.findViewById(R.id.txtv_ddzt_id).performClick();
		View detail = pageOf(check, OrderDetailFragment.class).getView();
		String shown = texts(detail, new StringBuilder()).toString();
		for (String s : new String[] { id, "送货上门", "货到付款", "张三", "重庆市解放碑步行街3栋1单元", "示例小超(解放碑店)", "￥ 5",
				"冰红茶500ml x2 ￥3.5" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// After two steps the button is still offered; cancelsAnOrder shows the server then
		// refusing it.
		assertEquals(View.VISIBLE, check.findViewById(R.id.btn_cancel_id).getVisibility());
	}

	/** The order screen opened with only the order's id: once loaded, a delivered order (state 1) offers no 取消订单. */
	@Test
	public void openedByIdOffersNoCancelForADeliveredOrder() throws Exception {
		login("13916000021");
		String id = order(3);
		// Only the id is passed, so the screen must load the order itself before its pager gets an
		// adapter.
		OrderCheckActivity check = (OrderCheckActivity) Screens.start(new Intent(app, OrderCheckActivity.class).putExtra("orderId", id), 0);
		assertTrue(Screens.settleUntil(() -> ((ViewPager) check.findViewById(R.id.vpager)).getAdapter() != null, 8000));
		// After three steps the loaded order hides the cancel button.
		assertEquals(View.GONE, check.findViewById(R.id.btn_cancel_id).getVisibility());
	}

	/** 取消订单 on a waiting order cancels it and puts its stock back; an order out for delivery can't be cancelled. */
	@Test
	public void cancelsAnOrder() throws Exception {
		login("13916000003");
		int stock = stock("P0103");
		String id = order(0);
		// Stock drops by the 2 ordered as soon as the order is placed, before any merchant step.
		assertEquals(stock - 2, stock("P0103"));
		MyOrderActivity screen = orders(R.id.txtv_check_all_order);
		OrderCheckActivity check = (OrderCheckActivity) open(screen, tab(screen, OrderAllFragment.class), 0, R.id.llayout_order_detail);
		check.findViewById(R.id.btn_cancel_id).performClick();
		assertTrue(toasted("取消订单成功"));
		assertEquals(View.GONE, check.findViewById(R.id.btn_cancel_id).getVisibility());
		assertEquals(7, state(id));
		// Cancelling puts both units back.
		assertEquals(stock, stock("P0103"));

		String sent = order(2);
		// A fresh list, so the newer order is row 0.
		screen = orders(R.id.txtv_check_all_order);
		check = (OrderCheckActivity) open(screen, tab(screen, OrderAllFragment.class), 0, R.id.llayout_order_detail);
		check.findViewById(R.id.btn_cancel_id).performClick();
		// After two steps the server refuses the cancel, and the order keeps the state those steps
		// gave it.
		assertTrue(toasted("取消订单失败"));
		assertEquals(4, state(sent));
	}

	private static int stock(String fguid) throws Exception {
		// Reads Stock as the server reports it for this product.
		return Screens.api("/api/Product/ProDetail?CompanyId=1&FGuId=" + fguid + "&ActType=1&IsAct=0")
				.getAsJsonObject("AppendData").get("Stock").getAsInt();
	}

	/** 确认收货 on a delivered order (待收货) confirms it; the reloaded list shows it received, no longer 待收货. */
	@Test
	public void confirmsReceipt() throws Exception {
		login("13916000004");
		String id = order(3);
		MyOrderActivity screen = orders(R.id.rlayout_dsh_id);
		ListView list = tab(screen, OrderShouHuoFragment.class);
		assertEquals(1, rows(list).size());
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_sure_go).performClick();
		assertTrue(toasted("确认收货成功"));
		assertEquals(2, state(id));
		// The list reloads after confirming, so this waits until 待收货 is empty.
		assertTrue(Screens.settleUntil(() -> rows(tab(screen, OrderShouHuoFragment.class)).isEmpty(), 8000));
		// The confirmed order now offers 去评价.
		assertTrue(rows(tab(screen, OrderAllFragment.class)).get(0).matches("\\S+ \\S+ 确认收货 共计1件商品 ￥12\\.0 去评价"));
	}

	/** 退款/售后 lists the received orders with their shop, lines and total, and none of those still on their way. */
	@Test
	public void listsAfterSaleOrders() throws Exception {
		login("13916000005");
		order(0);
		received();
		Activity sh = afterSale();
		ListView list = (ListView) sh.findViewById(R.id.listv_order_sh_id);
		Screens.show(sh);
		// Only the received order appears. Its ￥7.0 is 2 × ￥3.5, without the ￥ 5 the order list
		// includes.
		assertEquals(Arrays.asList("示例小超(解放碑店) 已完成 共计1件商品 ￥7.0 申请售后 申请退款"), rows(list));

		// A user with no orders, checked on the same screen.
		Screens.login("13916000015");// no orders
		afterSale();
		assertTrue(toasted("没有可以退款的订单"));
	}

	/** 退款/售后 totals a line with cents as money (牛肉干 ×3, ￥59.7), finished and then while being refunded. */
	@Test
	public void totalsAfterSaleOrdersAsMoney() throws Exception {
		login("13916000016");
		// 牛肉干 ×3 gives ￥59.7. 3 × 19.9 as a double is 59.699999999999996, so the row must still
		// read ￥59.7.
		String id = Screens.submitOrder(address, R.id.llayout_hdfk_pay_id, "P0202", 3);
		// Results are not checked here. The confirm below then fails the test if the order was not
		// delivered.
		for (int i = 0; i < 3; i++) {
			Screens.api("/debug/order/next?OrderId=" + id);
		}
		int[] result = { -1 };
		RequestUrl.shAndCancel(app, id, 2, r -> result[0] = r.getResultType(), e -> result[0] = -2);
		assertTrue(Screens.settleUntil(() -> result[0] == 0, 8000));
		List<String> rows = rows((ListView) afterSale().findViewById(R.id.listv_order_sh_id));
		assertTrue(rows.get(0), rows.get(0).contains("共计1件商品 ￥59.7 "));

		result[0] = -1;
		// Once a refund is applied for, the row shows the amount as ￥59.7元.
		RequestUrl.applyTk(app, id, 1, "送货太慢不想要了", "", null, r -> result[0] = r.getResultType(), e -> result[0] = -2);
		assertTrue(Screens.settleUntil(() -> result[0] == 0, 8000));
		rows = rows((ListView) afterSale().findViewById(R.id.listv_order_sh_id));
		assertTrue(rows.get(0), rows.get(0).contains("￥59.7元"));
	}

	/** 申请退款 asks for a reason, then uploads the photo and applies: the stand-in keeps the refund with the photo. */
	@Test
	public void appliesForRefundWithPhoto() throws Exception {
		login("13916000006");
		String id = received();
		Activity sh = afterSale();
		ListView list = (ListView) sh.findViewById(R.id.listv_order_sh_id);
		SqtkActivity apply = (SqtkActivity) open(sh, list, 0, R.id.btn_sqtk_go);
		// Submitting before a reason is chosen is refused with a toast.
		apply.findViewById(R.id.btn_submit_apply_id).performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		apply.findViewById(R.id.txtv_choose_tk_becase_id).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		assertEquals("请选择退款原因", ((TextView) wheel.findViewById(R.id.txtv_top_title_id)).getText().toString());
		// Confirming the wheel untouched picks 送货太慢不想要了.
		wheel.findViewById(R.id.btn_wc).performClick();
		assertEquals("送货太慢不想要了", ((TextView) apply.findViewById(R.id.txtv_choose_tk_becase_id)).getText().toString());
		((RadioGroup) apply.findViewById(R.id.radiog_sex_id)).getChildAt(1).performClick();// 退货
		((TextView) apply.findViewById(R.id.edit_input_des_id)).setText("买多了");
		apply.findViewById(R.id.imgv_photo_1_id).performClick();
		// The photo slot asks the camera for a result. A 40×30 bitmap in the "data" extra stands
		// for the camera's reply.
		Intent camera = shadowOf(apply).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		apply.findViewById(R.id.btn_submit_apply_id).performClick();
		assertTrue(toasted("提交退款成功"));
		assertTrue(apply.isFinishing());

		JsonObject order = stored(id);
		assertEquals(9, order.get("State").getAsInt());
		JsonObject refund = order.getAsJsonObject("Refund");
		// The second radio button (退货) is stored as RefundType 2.
		assertEquals(2, refund.get("RefundType").getAsInt());
		assertEquals("送货太慢不想要了", refund.get("RefundReason").getAsString());
		assertEquals("买多了", refund.get("RefundRemark").getAsString());
		assertEquals(1, refund.getAsJsonArray("Images").size());
		// The photo saved under feichacha/img (last file listed) must match the served image byte
		// for byte.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "feichacha/img").listFiles();
		try (InputStream served = new URL("http://admin.store.example/" + refund.getAsJsonArray("Images").get(0).getAsString()).openStream()) {
			assertArrayEquals(Files.readAllBytes(saved[saved.length - 1].toPath()), served.readAllBytes());
		}
	}

	/** 申请售后 calls the after-sale line straight away. */
	@Test
	public void callsAfterSale() throws Exception {
		login("13916000007");
		received();
		Activity sh = afterSale();
		ListView list = (ListView) sh.findViewById(R.id.listv_order_sh_id);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_sqsh_go).performClick();
		Intent call = shadowOf(sh).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL dials at once, with no dialer step in between.
		assertEquals("tel:400000000", call.getDataString());
	}

	/** 待评价 holds the received order; 去评价 opens the rating, which the stand-in keeps, and the order leaves 待评价. */
	@Test
	public void ratesAnOrder() throws Exception {
		login("13916000008");
		String id = received();
		MyOrderActivity screen = orders(R.id.rlayout_dpj_id);
		ListView list = tab(screen, OrderCommentFragment.class);
		assertEquals(1, rows(list).size());
		OrderCommentActivity rate = (OrderCommentActivity) open(screen, list, 0, R.id.btn_sure_go);
		((RatingBar) rate.findViewById(R.id.ratb_comment_msxf_level_id)).setRating(4);
		((RatingBar) rate.findViewById(R.id.ratb_comment_wlfw_level_id)).setRating(5);
		// This choice is stored as Grade 2.
		rate.findViewById(R.id.llayout_good_id).performClick();
		((TextView) rate.findViewById(R.id.edit_comment_input_id)).setText("送得快");
		rate.findViewById(R.id.txtv_comment_submit).performClick();
		assertTrue(toasted("评论成功"));
		JsonObject comment = stored(id).getAsJsonObject("Comment");
		assertEquals(2, comment.get("Grade").getAsInt());
		assertEquals("送得快", comment.get("Content").getAsString());
		assertEquals(4.0, comment.get("Describe").getAsDouble(), 0);
		assertEquals(5.0, comment.get("Logistics").getAsDouble(), 0);
		assertTrue(stored(id).get("IsComment").getAsBoolean());

		rate.finish();
		// Stopping and restarting the list makes it load again on resume.
		orders.pause().stop().restart().resume();// back on the order list, which loads again
		assertTrue(Screens.settleUntil(() -> rows(tab(orders.get(), OrderCommentFragment.class)).isEmpty(), 8000));
		// Once rated, the order no longer offers 去评价.
		assertTrue(rows(tab(orders.get(), OrderAllFragment.class)).get(0).matches("\\S+ \\S+ 确认收货 共计1件商品 ￥12\\.0"));
	}

	/** The stand-in refuses an order whose delivery address is gone: 订单提交失败, the result screen says 下单失败, nothing is placed. */
	@Test
	public void submitFailsWhenTheAddressIsGone() throws Exception {
		login("13916000009");
		ActivityController<SubmitOrderPayActivity> pay = Screens.payScreen(address, "P0103", 1);
		int[] deleted = { -1 };
		// The address is deleted only after the pay screen was built with it, so the submit refers
		// to an address that is gone.
		RequestUrl.deleteAddressInfo(address.getId(), r -> deleted[0] = r.getResultType(), e -> deleted[0] = -2);
		assertTrue(Screens.settleUntil(() -> deleted[0] == 0, 8000));
		pay.get().findViewById(R.id.llayout_hdfk_pay_id).performClick();
		pay.get().findViewById(R.id.btn_sure_pay_id).performClick();
		// Even a failed submit opens a result screen, which says 下单失败.
		Activity result = Screens.follow(pay.get(), 8000);
		assertEquals("订单提交失败", ShadowToast.getTextOfLatestToast());
		assertEquals("下单失败", ((TextView) result.findViewById(R.id.txtv_middle_title_id)).getText().toString());
		orders(R.id.txtv_check_all_order);
		// The failed submit left this user with no order at all.
		assertTrue(toasted("没有订单"));
	}

	/** After a rotation: the rebuilt order list and order screen show their pages again, as before it. */
	@Test
	public void orderScreensSurviveRotation() throws Exception {
		login("13916000028");
		String id = order(0);
		orders(R.id.txtv_check_all_order);
		ListView all = tab(orders.get(), OrderAllFragment.class);
		all.getAdapter().getView(0, null, all).findViewById(R.id.llayout_order_detail).performClick();
		Intent open = shadowOf(orders.get()).getNextStartedActivity();
		// recreate stands for the rotation. The rebuilt list must load the one order again.
		orders.recreate();
		assertTrue(Screens.settleUntil(() -> rows(tab(orders.get(), OrderAllFragment.class)).size() == 1, 8000));
		// A cash-on-delivery order never appears in 待付款.
		assertEquals(0, rows(tab(orders.get(), OrderPayFragment.class)).size());

		// Built from the intent the row asked for before the rotation.
		ActivityController<OrderCheckActivity> check = Robolectric.buildActivity(OrderCheckActivity.class, open).setup();
		assertTrue(Screens.settleUntil(() -> pageOf(check.get(), OrderDetailFragment.class) != null, 8000));
		check.recreate();
		assertTrue(Screens.settleUntil(() -> {
			Fragment f = pageOf(check.get(), OrderStatuFragment.class);
			ListView l = (ListView) f.getView().findViewById(R.id.listv_order_statu_id);
			// A fresh order has two timeline entries.
			return l.getAdapter() != null && l.getAdapter().getCount() == 2;
		}, 8000));
		View detail = pageOf(check.get(), OrderDetailFragment.class).getView();
		assertTrue(texts(detail, new StringBuilder()).toString().contains(id));
	}
}
