/*
 * Drives the SMS-code login screen through Robolectric. Each test builds MainActivity, switches to
 * tab 4 with no stored phone, and follows it to the screen it opens. The test then works that
 * screen by typing into its fields and clicking its buttons. The success path asks for a code,
 * reads the sent text back through Screens.api, and hands it over as an SMS_RECEIVED broadcast
 * built by pdu. It then checks the filled-in code, the stored login and the return to tab 4. Other
 * tests cover a wrong code, empty fields, and the count of SMS receivers after the screen is
 * destroyed.
 */
package com.velvolor.chacha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.activity.MainActivity;
import com.velvolor.chacha.utils.SharedPreferencesUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Log in with an SMS code, from the 我的 tab's gate back to 我的; a wrong code; empty fields. */
@RunWith(RobolectricTestRunner.class)
public class VerfiyFragmentActivityTest {

	private MainActivity main;
	private Activity verify;

	@Before
	public void setUp() throws Exception {
		// Reset runs before MainActivity is built, so the build below sees the reset state.
		Screens.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(4);// 我的 without a stored phone: the login screen
		// Whatever activity follow returns from main; the first test checks that it is
		// VerfiyFragmentActivity.
		verify = Screens.follow(main, 1000);
	}

	private void type(int id, String text) {
		((EditText) verify.findViewById(id)).setText(text);
	}

	private void click(int id) {
		verify.findViewById(id).performClick();
	}

	/**
	 * Polls for up to 5000 ms until the newest toast equals text exactly; an earlier toast with
	 * the same text does not count once another has replaced it.
	 */
	private boolean toasted(String text) throws Exception {
		return Screens.settleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** The text as the phone's SMS provider hands it on: one GSM SMS-DELIVER PDU in UCS-2. */
	private static byte[] pdu(String text) {
		// Fields are written in the order an SMS-DELIVER PDU is read: SMSC, first octet, sender
		// address, protocol id, data coding, timestamp, user-data length, user data.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);// no SMSC
		pdu.write(0x04);// SMS-DELIVER
		pdu.write(8);// sender 10690000, national
		pdu.write(0x81);
		pdu.write(0x01);
		pdu.write(0x96);
		pdu.write(0x00);
		pdu.write(0x00);
		pdu.write(0x00);// protocol
		pdu.write(0x08);// UCS-2
		byte[] time = { 0x62, 0x21, 0x21, 0x02, 0x00, 0x00, 0x23 };
		pdu.write(time, 0, time.length);
		// UCS-2 user data is big-endian with two bytes per character, so a 10-character text gives
		// 20 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// Under data coding 0x08 the length octet counts bytes, not characters: 20 in the example
		// above.
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}

	@Test
	public void logsInWithTextedCodeAndReturnsToMy() throws Exception {
		assertEquals(VerfiyFragmentActivity.class, verify.getClass());
		assertEquals(3, verify.getIntent().getIntExtra("fromType", 0));
		// While the login screen is open, main sits on tab 0, so the later wait for tab 4 shows
		// that the login sent it back.
		assertEquals(0, main.getTabHost().getCurrentTab());
		type(R.id.edit_input_phone, "13800000001");
		click(R.id.btn_get_code_verfiy);
		assertTrue(toasted("发送验证码成功，请等待短信。。。"));
		// The exact text recorded for this number is what the screen must parse, just as it would
		// from a real SMS.
		String text = Screens.api("/debug/sms?mobile=13800000001").get("AppendData").getAsString();
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu(text) });
		verify.sendOrderedBroadcast(sms, null);
		// Gives the main looper 50 ms to run the screen's receiver before the field is read.
		Screens.settle(50);
		String code = ((EditText) verify.findViewById(R.id.edit_input_code)).getText().toString();
		// Only the digits of the text are expected: a text "code 123456." must fill in "123456".
		assertEquals(text.replaceAll("\\D", ""), code);// the code filled in from the text

		click(R.id.btn_sure_verfiy);
		assertTrue(toasted("登录成功"));
		// The stored userId and token must equal those of the server's user record for this
		// number, not just be non-empty.
		JsonObject user = Screens.api("/debug/user?mobile=13800000001").getAsJsonObject("AppendData");
		assertEquals("13800000001", SharedPreferencesUtils.getParam(main, "userPhone"));
		assertEquals(user.get("Userid").getAsString(), SharedPreferencesUtils.getParam(main, "userId"));
		assertEquals(user.get("Token").getAsString(), SharedPreferencesUtils.getParam(main, "token"));
		assertTrue(verify.isFinishing());
		TabHost tabs = main.getTabHost();
		assertTrue(Screens.settleUntil(() -> tabs.getCurrentTab() == 4, 2000));
		// The device's registration id must reach the server's user record; this is polled for up
		// to 5 s because it arrives after the login toast.
		assertTrue(Screens.settleUntil(() -> userHasRegistrationId(JPushInterface.getRegistrationID(main)), 5000));
	}

	/**
	 * A record with no RegistrationID field gives false instead of throwing, so the poll above
	 * keeps waiting.
	 */
	private static boolean userHasRegistrationId(String registrationId) throws Exception {
		JsonObject user = Screens.api("/debug/user?mobile=13800000001").getAsJsonObject("AppendData");
		return user.has("RegistrationID") && registrationId.equals(user.get("RegistrationID").getAsString());
	}

	@Test
	public void refusesWrongCode() throws Exception {
		type(R.id.edit_input_phone, "13800000002");
		click(R.id.btn_get_code_verfiy);
		assertTrue(toasted("发送验证码成功，请等待短信。。。"));
		String sent = Screens.api("/debug/sms?mobile=13800000002").get("AppendData").getAsString().replaceAll("\\D", "");
		// The next code up, wrapped to six digits: 123456 gives "123457", and 999999 gives
		// "000000", so the code typed never equals the one sent.
		type(R.id.edit_input_code, String.format("%06d", (Integer.parseInt(sent) + 1) % 1000000));
		click(R.id.btn_sure_verfiy);
		assertTrue(toasted("验证失败，请重试。。。"));
		// A refused code stores no phone and leaves the screen open.
		assertNull(SharedPreferencesUtils.getParam(main, "userPhone"));
		assertEquals(false, verify.isFinishing());
	}

	@Test
	public void asksForPhoneAndCode() throws Exception {
		// With both fields empty, both buttons ask for the phone first; only once a phone is typed
		// does 确定 ask for the code.
		click(R.id.btn_get_code_verfiy);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		click(R.id.btn_sure_verfiy);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(R.id.edit_input_phone, "13800000003");
		click(R.id.btn_sure_verfiy);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		Screens.settle(200);
		// After 200 ms, the number still has no text recorded (AppendData is JSON null), so a
		// missing code sent nothing.
		assertTrue(Screens.api("/debug/sms?mobile=13800000003").get("AppendData").isJsonNull());
		assertEquals(false, verify.isFinishing());
	}

	/** The login screen, left for another app and back, listens for texts no more once it is closed. */
	@Test
	public void stopsListeningForTextsWhenClosed() throws Exception {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// Receivers for SMS_RECEIVED before a second screen is built; the same count after destroy
		// shows that the screen removed every receiver it added.
		int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size();
		ActivityController<VerfiyFragmentActivity> screen = Robolectric.buildActivity(VerfiyFragmentActivity.class, verify.getIntent()).setup();
		// Leaving and returning runs resume a second time, so any receiver added again then is
		// also counted by the final check.
		screen.pause().stop().restart().resume();
		screen.pause().stop().destroy();
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size());
	}
}
