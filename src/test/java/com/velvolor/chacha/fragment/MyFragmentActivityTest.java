/*
 * Checks the 我的 tab and the screens its rows open, against what the app shows and what the server
 * has stored. open() logs in a phone number, builds MainActivity, switches its tab host to tab 4
 * and starts that tab's activity, setting the main and my fields; tap() clicks a view and returns
 * the screen that click started. Lists are compared as rows of visible texts built by rows() and
 * collect(), and expected values come from the server record that user() fetches, so each test
 * uses its own number. page() fetches web pages over HTTP in place of a WebView so the lucky draw
 * can be run.
 */
package com.velvolor.chacha.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.activity.CjhdActivity;
import com.velvolor.chacha.activity.MainActivity;
import com.velvolor.chacha.activity.MyAboutActivity;
import com.velvolor.chacha.activity.MyAddressActivity;
import com.velvolor.chacha.activity.MyFkyjActivity;
import com.velvolor.chacha.activity.MyHelpActivity;
import com.velvolor.chacha.activity.MyInfoActivity;
import com.velvolor.chacha.activity.MyJpActivity;
import com.velvolor.chacha.activity.MyOrderActivity;
import com.velvolor.chacha.activity.MyShActivity;
import com.velvolor.chacha.activity.MyYhqActivity;
import com.velvolor.chacha.activity.QuestionCheckActivity;
import com.velvolor.chacha.activity.SetActivity;
import com.velvolor.chacha.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/** 我的 (tab 4) and its entries: messages, coupons, prizes, the lucky draw, feedback, help, about, settings, log out. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentActivityTest {

	/**
	 * Set by open(): the host activity and the activity started for tab 4.
	 */
	private MainActivity main;
	private Activity my;

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Logs the mobile in, then opens 我的 as the tab host does. */
	private void open(String mobile) throws Exception {
		// The login is stored before MainActivity is built, so tab 4 opens 我的 rather than asking
		// for a login.
		Screens.login(mobile);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(4);
		Intent intent = Screens.currentTab(main.getTabHost());
		my = Screens.start(intent, 0);
	}

	/** Taps the row of 我的 and starts the screen it opened. */
	private Activity tap(Activity screen, int id, long ms) throws Exception {
		// The click starts the next screen; follow waits up to 1000 ms to return it, and settle
		// then lets it run for ms more.
		screen.findViewById(id).performClick();
		Activity next = Screens.follow(screen, 1000);
		Screens.settle(ms);
		return next;
	}

	private static String text(Activity screen, int id) {
		// Searching from the decor view finds views anywhere in the window, such as a dialog's.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The rows of the list, each as the texts its row shows. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built afresh from the adapter with no recycled view, so rows that would
			// be off screen are included too.
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder texts = new StringBuilder();
			collect(row, texts);
			// Texts within a row are joined by single spaces and the trailing space is trimmed, so
			// a row showing 早上送达 and 收到 gives "早上送达 收到".
			rows.add(texts.toString().trim());
		}
		return rows;
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not visible is skipped with all its children, so hidden marks such as 已过期
		// leave no text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit texts are TextView subclasses, so their text is collected too.
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Fetches a page as a browser (the WebView) would, through the proxy settings. */
	private static String page(String url) throws Exception {
		try (Reader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8);
				Scanner s = new Scanner(in)) {
			// The delimiter \A matches only at the start of input, so next() returns the whole
			// page as one token; an empty page makes next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	private static JsonObject user(String mobile) throws Exception {
		// The record is the AppendData object of the response.
		return Screens.api("/debug/user?mobile=" + mobile).getAsJsonObject("AppendData");
	}

	@Test
	public void opensMyWithPhoneAndEachEntry() throws Exception {
		open("13917000001");
		assertEquals(4, main.getTabHost().getCurrentTab());
		assertNull(shadowOf(main).getNextStartedActivity());// no login screen
		Screens.show(my);
		assertEquals("13917000001", text(my, R.id.txtv_user_phone_id));
		// Each pair is a clickable view and the screen it must start.
		Object[][] entries = { { R.id.imgv_set_id, SetActivity.class }, { R.id.txtv_check_all_order, MyOrderActivity.class },
				{ R.id.rlayout_dfk_id, MyOrderActivity.class }, { R.id.rlayout_tksh_id, MyShActivity.class },
				{ R.id.rlayout_shdz_id, MyAddressActivity.class }, { R.id.rlayout_yhq_id, MyYhqActivity.class },
				{ R.id.rlayout_info_id, MyInfoActivity.class }, { R.id.rlayout_my_jp_id, MyJpActivity.class },
				{ R.id.rlayout_yjfk_id, MyFkyjActivity.class }, { R.id.rlayout_about_id, MyAboutActivity.class },
				{ R.id.rlayout_help_id, MyHelpActivity.class } };
		for (Object[] entry : entries) {
			my.findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity takes the next queued intent, so each check sees the intent
			// of its own click.
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void sharesTheApp() throws Exception {
		open("13917000002");
		// share returns the shared text, which must hold the app's link.
		assertTrue(Screens.share(my, R.id.rlayout_share_id).contains("http://www.shop-app.example"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The view of the info screen's fragment of that type, once the fragment has its answer. */
	private static View fragmentView(Activity info, Class<?> type) throws Exception {
		// The first fragment of the given type is used; if none is attached the test fails with an
		// AssertionError naming the type.
		for (Fragment f : ((FragmentActivity) info).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void showsTheUsersMessages() throws Exception {
		open("13917000003");
		Activity info = tap(my, R.id.rlayout_info_id, 0);
		View user = fragmentView(info, MyUserInfoFragment.class);
		ListView list = (ListView) user.findViewById(R.id.listv_show_info_id);
		assertTrue(Screens.settleUntil(() -> list.getAdapter() != null, 5000));
		List<String> expected = new ArrayList<String>();
		JsonArray messages = user("13917000003").getAsJsonArray("Messages");
		// Messages are walked from last to first, so the list is expected to show the server's
		// latest message first.
		for (int i = messages.size() - 1; i >= 0; i--) {
			JsonObject m = messages.get(i).getAsJsonObject();
			// Only messages whose Type is true belong in the user list; each row shows the name
			// and then the alert.
			if (m.get("Type").getAsBoolean()) {
				expected.add(m.get("Name").getAsString() + " " + m.get("Alert").getAsString());
			}
		}
		assertEquals(2, expected.size());// one for each welcome coupon
		assertEquals(expected, rows(list));
		View sys = fragmentView(info, MySysInfoFragment.class);
		// The system list starts empty, so its fragment shows 暂无消息~ and hides the list.
		assertTrue(Screens.settleUntil(() -> "暂无消息~".equals(text(sys, R.id.txtv_alert_str_id)), 5000));
		assertEquals(View.GONE, sys.findViewById(R.id.listv_show_info_id).getVisibility());
		Screens.show(info);

		Activity feedback = tap(my, R.id.rlayout_yjfk_id, 0);// the server acknowledges feedback by a system message
		((EditText) feedback.findViewById(R.id.edit_input_yj_id)).setText("早上送达");
		feedback.findViewById(R.id.btn_submit_id).performClick();
		assertTrue(Screens.settleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		View again = fragmentView(tap(my, R.id.rlayout_info_id, 0), MySysInfoFragment.class);
		ListView sysList = (ListView) again.findViewById(R.id.listv_show_info_id);
		assertTrue(Screens.settleUntil(() -> sysList.getAdapter() != null, 5000));
		// The single system message ends with the feedback text itself.
		assertEquals(Arrays.asList("意见反馈已收到 感谢您的反馈：早上送达"), rows(sysList));
	}

	@Test
	public void showsTheUsersCouponsAndTheirRules() throws Exception {
		open("13917000004");
		Activity coupons = tap(my, R.id.rlayout_yhq_id, 0);
		ListView list = (ListView) coupons.findViewById(R.id.listv_show_yhq);
		assertTrue(Screens.settleUntil(() -> list.getAdapter() != null, 5000));
		Screens.show(coupons);
		assertEquals("我的优惠券", text(coupons, R.id.txtv_middle_title_id));
		List<String> expected = new ArrayList<String>();
		for (JsonElement e : user("13917000004").getAsJsonArray("Coupons")) {
			JsonObject c = e.getAsJsonObject();
			// a valid coupon: no 已过期 mark
			expected.add("￥" + c.get("Money").getAsDouble() + " " + c.get("Name").getAsString() + " "
					+ c.get("StartDate").getAsString() + "-" + c.get("EndDate").getAsString() + " " + c.get("Alert").getAsString());
		}
		assertEquals(2, expected.size());
		assertEquals(expected, rows(list));

		// The title's right text opens the coupon rules page.
		Activity rules = tap(coupons, R.id.txtv_right_title_id, 0);
		assertEquals(QuestionCheckActivity.class, rules.getClass());
		assertEquals("优惠券使用规则", text(rules, R.id.txtv_middle_title_id));
		assertEquals("http://manage.example/html/shop/yhj_gz.html",
				shadowOf((WebView) rules.findViewById(R.id.wv_html_container_id)).getLastLoadedUrl());
	}

	@Test
	public void showsTheUsersPrizes() throws Exception {
		open("13917000005");
		// The user id stored at login is passed to the draw page so the prize is recorded for this
		// user.
		String userId = SharedPreferencesUtils.getParam(my, "userId");
		page("http://manage.shop.example/Lucky/Draw?UserId=" + userId);// the draw page, as the lucky draw's WebView shows it
		JsonObject prize = user("13917000005").getAsJsonArray("Prizes").get(0).getAsJsonObject();
		Activity prizes = tap(my, R.id.rlayout_my_jp_id, 0);
		ListView list = (ListView) prizes.findViewById(R.id.listv_show_jplist);
		assertTrue(Screens.settleUntil(() -> list.getAdapter() != null, 5000));
		Screens.show(prizes);
		assertEquals("我的奖品", text(prizes, R.id.txtv_middle_title_id));
		SimpleDateFormat shown = new SimpleDateFormat("yy/MM/dd HH:mm");
		Date drawn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(prize.get("AddDates").getAsString());
		// 24 * 3600 * 1000 is 86400000 ms, one day, so a prize drawn at 09:30 shows as valid until
		// 09:30 the next day.
		String until = shown.format(new Date(drawn.getTime() + 24 * 3600 * 1000L));// valid for a day: no 已过期 mark
		assertEquals(Arrays.asList("1件 中奖奖品(重庆) 有效期:" + shown.format(drawn) + " - " + until + " "
				+ prize.get("LuckyProductName").getAsString()), rows(list));
	}

	@Test
	public void drawsOnceADayOnTheLuckyDrawPage() throws Exception {
		Screens.login("13917000006");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab is not changed, so the current tab, the home tab, is started.
		Intent intent = Screens.currentTab(main.getTabHost());
		Activity home = Screens.start(intent, 0);
		Activity draw = tap(home, R.id.llayout_cj_id, 0);
		assertEquals(CjhdActivity.class, draw.getClass());
		// The draw page's URL must carry the server's id for this user.
		String userId = user("13917000006").get("Userid").getAsString();
		String url = shadowOf((WebView) draw.findViewById(R.id.wv_html_container_id)).getLastLoadedUrl();
		assertEquals("http://manage.shop.example/Lucky/Index?UserId=" + userId, url);
		// the page, as the WebView would show it, and its draw link
		String index = page(url);
		// The leading .* is greedy, so the last href on the page is taken; if there is none the
		// page is left unchanged.
		String link = index.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
		// Takes the prize name that follows 恭喜您抽中： up to the next tag.
		String won = page("http://manage.shop.example" + link).replaceAll("(?s).*恭喜您抽中：([^<]+)<.*", "$1");
		JsonArray prizes = user("13917000006").getAsJsonArray("Prizes");
		assertEquals(1, prizes.size());
		assertEquals(won, prizes.get(0).getAsJsonObject().get("LuckyProductName").getAsString());
		// Once drawn, the index page names today's prize instead of offering another draw.
		assertTrue(page(url).contains("今天已经抽过奖了，奖品：" + won));
		page("http://manage.shop.example" + link);
		// A second visit to the draw link adds no prize, so the count stays at one.
		assertEquals(1, user("13917000006").getAsJsonArray("Prizes").size());
	}

	/** The lucky draw's page, a web page, gets no access to the app's files. */
	@Test
	public void luckyDrawPageReadsNoFiles() throws Exception {
		// The activity is started directly, with no login.
		Activity draw = Screens.start(new Intent(RuntimeEnvironment.getApplication(), CjhdActivity.class), 0);
		assertFalse(((WebView) draw.findViewById(R.id.wv_html_container_id)).getSettings().getAllowFileAccess());
	}

	@Test
	public void storesFeedback() throws Exception {
		open("13917000007");
		Activity feedback = tap(my, R.id.rlayout_yjfk_id, 0);
		EditText content = (EditText) feedback.findViewById(R.id.edit_input_yj_id);
		feedback.findViewById(R.id.btn_submit_id).performClick();
		// An empty field is refused by the screen with a toast, before anything reaches the
		// server.
		assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
		content.setText("希望多上些新鲜水果");
		feedback.findViewById(R.id.btn_submit_id).performClick();
		assertTrue(Screens.settleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A successful submit clears the field, and the server keeps the text as the Name of one
		// feedback record.
		assertEquals("", content.getText().toString());
		JsonArray stored = user("13917000007").getAsJsonArray("Feedback");
		assertEquals(1, stored.size());
		assertEquals("希望多上些新鲜水果", stored.get(0).getAsJsonObject().get("Name").getAsString());
	}

	@Test
	public void refusedFeedbackKeepsTheTextForAnotherTry() throws Exception {
		open("13917000008");
		Activity feedback = tap(my, R.id.rlayout_yjfk_id, 0);
		EditText content = (EditText) feedback.findViewById(R.id.edit_input_yj_id);
		// Three spaces pass the screen's empty check, but the server refuses them.
		content.setText("   ");// not empty for the screen, blank for the server
		feedback.findViewById(R.id.btn_submit_id).performClick();
		assertTrue(Screens.settleUntil(() -> "提交失败,请重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("   ", content.getText().toString());
		// The button can be tapped again, so the kept text can be resent.
		assertTrue(feedback.findViewById(R.id.btn_submit_id).isClickable());
		assertEquals(0, user("13917000008").getAsJsonArray("Feedback").size());
	}

	@Test
	public void callsTheHotlineAndOpensTheQuestions() throws Exception {
		open("13917000009");
		Activity help = tap(my, R.id.rlayout_help_id, 0);
		help.findViewById(R.id.rlayout_call_number_id).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("4000000000", text(call.getWindow().getDecorView(), R.id.txtv_show_alert_str_id));
		// Confirming dials the shown number with ACTION_CALL and a tel: URI, and closes the
		// dialog.
		call.findViewById(R.id.btn_right_sure_id).performClick();
		Intent dial = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		assertFalse(call.isShowing());

		Activity questions = tap(help, R.id.rlayout_question_id, 0);
		assertEquals(QuestionCheckActivity.class, questions.getClass());
		// The questions page is titled from the help_question_string resource.
		assertEquals(help.getString(R.string.help_question_string), text(questions, R.id.txtv_middle_title_id));
		assertEquals("http://manage.demo-store.example/html/shop/questions.html",
				shadowOf((WebView) questions.findViewById(R.id.wv_html_container_id)).getLastLoadedUrl());
	}

	@Test
	public void copiesTheWeChatId() throws Exception {
		open("13917000010");
		Activity about = tap(my, R.id.rlayout_about_id, 0);
		assertEquals("微信号：example_wx_id", text(about, R.id.txtv_wxh_id));
		about.findViewById(R.id.txtv_wxh_id).performLongClick();
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// A long press copies the id without the 微信号： prefix the view shows.
		assertEquals("example_wx_id", clipboard.getText().toString());
		assertEquals("微信号复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setsPushChecksVersionClearsCache() throws Exception {
		open("13917000011");
		Activity set = tap(my, R.id.imgv_set_id, 0);
		ToggleButton push = (ToggleButton) set.findViewById(R.id.togBtn_info_switch);
		// Push starts off; each click flips it and stores yes or no under checkStatu.
		assertFalse(push.isChecked());
		push.performClick();
		assertEquals("yes", SharedPreferencesUtils.getParam(set, "checkStatu"));
		// A fresh SetActivity reads the stored value, so its switch is on after the first click.
		Activity again = Robolectric.buildActivity(SetActivity.class).setup().get();// the switch as saved
		assertTrue(((ToggleButton) again.findViewById(R.id.togBtn_info_switch)).isChecked());
		push.performClick();
		assertEquals("no", SharedPreferencesUtils.getParam(set, "checkStatu"));

		set.findViewById(R.id.rlayout_update).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		assertTrue(check.isShowing());
		assertEquals("版本检查中...", text(check.getWindow().getDecorView(), R.id.txtv_show_alert_str_id));
		assertTrue(Screens.settleUntil(() -> !check.isShowing(), 5000));// closes once the newest apk is fetched
		assertEquals("软件更新成功", ShadowToast.getTextOfLatestToast());
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file, whose bytes must equal those served at
		// the ApkUrl from the version endpoint.
		byte[] fetched = Files.readAllBytes(Paths.get(install.getData().getPath()));
		try (InputStream served = new URL(Screens.api("/api/Version/NewVersion").getAsJsonObject("AppendData")
				.get("ApkUrl").getAsString()).openStream()) {
			assertArrayEquals(served.readAllBytes(), fetched);
		}

		// The shown cache size is 10M, and tapping clear only shows a 清除缓存 toast.
		assertEquals("10M", text(set, R.id.txtv_show_file_size));
		set.findViewById(R.id.rlayout_clear).performClick();
		assertEquals("清除缓存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logsOutToTheHomeTab() throws Exception {
		open("13917000012");
		Activity set = tap(my, R.id.imgv_set_id, 0);
		set.findViewById(R.id.btn_exit_id).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());
		// Logging out stores an empty string under each of the four login keys.
		for (String key : new String[] { "userPhone", "userName", "token", "userId" }) {
			assertEquals(key, "", SharedPreferencesUtils.getParam(main, key));
		}
		TabHost tabs = main.getTabHost();
		// The host returns to tab 0 within 2000 ms.
		assertTrue(Screens.settleUntil(() -> tabs.getCurrentTab() == 0, 2000));
		tabs.setCurrentTab(4);// 我的 asks for a login again
		// Without a login, choosing 我的 starts the verification screen and the tab host stays on
		// tab 0.
		assertEquals(VerfiyFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, tabs.getCurrentTab());
	}
}
