/*
 * Part of the API stand-in (see ApiServer): the user centre (我的). Each user, on first login, gets the
 * seeded welcome coupons (seed "couponTemplates") and a message for each; the lucky draw's web page
 * (manage.shop.example/Lucky/...) draws one of the seeded prizes (seed "luckyPrizes") a day; feedback is
 * kept and acknowledged by a system message. Serves Coupon/UserCou, Lucky/UserLuckyList, UserLucky/UserLucky
 * (today's prize, not yet redeemed; none: 3), Message/MessList and Sugg/SubSugg. The stores live on the user
 * object: Coupons, Prizes, Messages, Feedback. Version/NewVersion names the newest version (seed "version")
 * and where its apk is; the apk, served on the image host, is a stand-in: a zip holding only its version name.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UserCentre {

	private static int nextId = 1;
	private static final Random random = new Random();

	static JsonObject route(String path, Map<String, String> q, JsonObject user) {
		switch (path) {
		case "/api/version/newversion":
			JsonObject version = ApiServer.seed.getAsJsonObject("version");
			JsonObject newest = new JsonObject();
			newest.addProperty("VersionName", version.get("VersionName").getAsString());
			newest.addProperty("ApkUrl", "http://admin.store.example/" + version.get("Apk").getAsString());
			return ApiServer.ok(newest);
		case "/api/coupon/usercou":
		case "/api/lucky/userluckylist":
		case "/api/userlucky/userlucky":
		case "/api/message/messlist":
		case "/api/sugg/subsugg":
			if (user == null) {
				return ApiServer.denied();
			}
			break;
		default:
			return null;
		}
		switch (path) {
		case "/api/coupon/usercou":// the coupons not used yet; none: null, the screen's "no coupons" view
			JsonArray unused = new JsonArray();
			for (JsonElement c : coupons(user)) {
				if (!c.getAsJsonObject().get("IsUse").getAsBoolean()) {
					unused.add(c);
				}
			}
			return ApiServer.ok(unused.size() == 0 ? JsonNull.INSTANCE : unused);
		case "/api/lucky/userluckylist":
			return ApiServer.ok(newestFirst(prizes(user)));
		case "/api/userlucky/userlucky":
			JsonObject today = today(user);
			return today == null || today.get("IsChange").getAsBoolean() ? ApiServer.result(3, "今天没有奖品", JsonNull.INSTANCE)
					: ApiServer.ok(today);
		case "/api/message/messlist":// Type true: the user's own messages; false: system messages
			JsonArray kind = new JsonArray();
			for (JsonElement m : user.getAsJsonArray("Messages")) {
				if (m.getAsJsonObject().get("Type").getAsBoolean() == Boolean.parseBoolean(q.get("Type"))) {
					kind.add(m);
				}
			}
			return kind.size() == 0 ? ApiServer.result(3, "暂无消息", new JsonArray()) : ApiServer.ok(newestFirst(kind));
		default:// sugg/subsugg
			String text = q.get("Name");
			if (text == null || text.trim().isEmpty()) {
				return ApiServer.result(1, "请输入意见内容", new JsonArray());
			}
			JsonObject sugg = new JsonObject();
			sugg.addProperty("Name", text);
			sugg.addProperty("AddDate", format("yyyy-MM-dd HH:mm:ss", new Date()));
			user.getAsJsonArray("Feedback").add(sugg);
			message(user, false, "意见反馈已收到", "感谢您的反馈：" + text);
			return ApiServer.ok(new JsonArray());
		}
	}

	/** The newest version's apk at its path, else null: a zip, as an apk is, with one entry naming the version. */
	static byte[] apk(String path) {
		JsonObject version = ApiServer.seed.getAsJsonObject("version");
		if (!path.equals("/" + version.get("Apk").getAsString())) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.get("VersionName").getAsString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/** The user's coupons, used or not (Yhq: Id, Name, Money, StartDate, EndDate (yy/MM/dd HH:mm), Alert, IsUse). */
	static JsonArray coupons(JsonObject user) {
		return user.getAsJsonArray("Coupons");
	}

	/** The user's prizes, oldest first (ZjObject; AddDates yyyy-MM-dd HH:mm:ss, the day it was drawn). */
	static JsonArray prizes(JsonObject user) {
		return user.getAsJsonArray("Prizes");
	}

	/** A new user's stores: the welcome coupons, each with a message, and nothing else yet. */
	static void welcome(JsonObject user) {
		user.add("Coupons", new JsonArray());
		user.add("Prizes", new JsonArray());
		user.add("Messages", new JsonArray());
		user.add("Feedback", new JsonArray());
		for (JsonElement e : ApiServer.seed.getAsJsonArray("couponTemplates")) {
			JsonObject t = e.getAsJsonObject();
			Calendar end = Calendar.getInstance();
			end.add(Calendar.DAY_OF_MONTH, t.get("Days").getAsInt());
			JsonObject c = new JsonObject();
			c.addProperty("Id", nextId++);
			c.addProperty("Name", t.get("Name").getAsString());
			c.addProperty("Money", t.get("Money").getAsInt());
			c.addProperty("StartDate", format("yy/MM/dd HH:mm", new Date()));
			c.addProperty("EndDate", format("yy/MM/dd HH:mm", end.getTime()));
			c.addProperty("Alert", t.get("Alert").getAsString());
			c.addProperty("IsUse", false);
			coupons(user).add(c);
			message(user, true, c.get("Name").getAsString(), "优惠券已到账，" + c.get("EndDate").getAsString() + "前有效");
		}
	}

	/** The lucky draw's web page for the user of UserId: /lucky/index shows today's draw, /lucky/draw draws. */
	static String luckyPage(String path, Map<String, String> q) {
		synchronized (ApiServer.class) {
			JsonObject user = null;
			for (JsonObject u : ApiServer.users.values()) {
				if (u.get("Userid").getAsString().equals(q.get("UserId"))) {
					user = u;
				}
			}
			String body;
			JsonObject today = user == null ? null : today(user);
			if (user == null) {
				body = "<p>请先登录</p>";
			} else if (today != null) {
				body = "<p>今天已经抽过奖了，奖品：" + today.get("LuckyProductName").getAsString() + "</p>";
			} else if ("/lucky/draw".equals(path)) {
				body = "<p>恭喜您抽中：" + draw(user).get("LuckyProductName").getAsString() + "</p>";
			} else if ("/lucky/index".equals(path)) {
				body = "<a id=\"draw\" href=\"/Lucky/Draw?UserId=" + q.get("UserId") + "\">抽奖</a>";
			} else {
				body = "<p>页面不存在</p>";
			}
			return "<html><head><meta charset=\"utf-8\"><title>幸运抽奖</title></head><body>" + body + "</body></html>";
		}
	}

	/** The prize the user drew today, or null. */
	static JsonObject today(JsonObject user) {
		String day = format("yyyy-MM-dd", new Date());
		for (JsonElement p : prizes(user)) {
			if (p.getAsJsonObject().get("AddDates").getAsString().startsWith(day)) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	/** Draws one of the seeded prizes for the user, keeps it and tells the user. */
	private static JsonObject draw(JsonObject user) {
		JsonArray all = ApiServer.seed.getAsJsonArray("luckyPrizes");
		String fguid = all.get(random.nextInt(all.size())).getAsJsonObject().get("Fguid").getAsString();
		JsonObject product = null;
		for (JsonElement e : ApiServer.seed.getAsJsonArray("products")) {
			if (e.getAsJsonObject().get("Fguid").getAsString().equals(fguid)) {
				product = e.getAsJsonObject();
			}
		}
		String now = format("yyyy-MM-dd HH:mm:ss", new Date());
		JsonObject p = new JsonObject();
		p.addProperty("Id", nextId++);
		p.addProperty("IP", "");
		p.addProperty("UserId", user.get("Userid").getAsString());
		p.addProperty("LuckyProductId", product.get("Id").getAsInt());
		p.addProperty("LuckyProductName", product.get("Name").getAsString());
		p.addProperty("ChangeTime", "");
		p.addProperty("IsChange", false);
		p.addProperty("IsDeleted", false);
		p.addProperty("AddDate", now);
		p.addProperty("Mobile", user.get("Mobile").getAsString());
		p.addProperty("AddDates", now);
		p.addProperty("ChangeTimes", "");
		prizes(user).add(p);
		message(user, true, "恭喜您抽中：" + p.get("LuckyProductName").getAsString(), "下单时随单赠送，今天起一天内有效");
		return p;
	}

	/** Keeps a message for the user: Type true for the user's own, false for a system message. */
	private static void message(JsonObject user, boolean type, String name, String alert) {
		JsonObject m = new JsonObject();
		m.addProperty("Id", nextId++);
		m.addProperty("Type", type);
		m.addProperty("Name", name);
		m.addProperty("Alert", alert);
		m.addProperty("AddDate", format("yyyy-MM-dd HH:mm:ss", new Date()));
		user.getAsJsonArray("Messages").add(m);
	}

	private static JsonArray newestFirst(JsonArray a) {
		JsonArray out = new JsonArray();
		for (int i = a.size() - 1; i >= 0; i--) {
			out.add(a.get(i));
		}
		return out;
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
