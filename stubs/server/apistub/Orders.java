/*
 * Part of the API stand-in (see ApiServer): the users' orders and after-sale. Order/SubmitOrder places an
 * order (prices from the seed, the address or pickup shop copied in, the fee and coupon counted, stock
 * taken); UserOrder/OrderList, OrderDetailList and FinishOrder show orders; OrderTime/TimeList an order's
 * events; Confirm/ConfirmOrder cancels (7) or confirms receipt (2); ApplyRefund/ApplyOrder applies for a
 * refund (9); FileUpload/PostFormData keeps an uploaded file, served back on the image hosts; and
 * Comment/SubmitComm keeps a rating. Every change of state adds an event.
 * Debug routes: /debug/order shows an order as stored, /debug/order/next moves it on as the merchant
 * would (3 → 0 → 4 → 1) and /debug/order/pay marks an unpaid order paid (6 → 3).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Orders {

	/** Every order placed, oldest first; each keeps its owner's Userid, its Events, and its Refund and Comment once made. */
	private static final List<JsonObject> placed = new ArrayList<JsonObject>();
	/** The uploaded files by path. */
	private static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private static int lastId = 0;

	static JsonObject route(String path, Map<String, String> q, JsonObject user) {
		switch (path) {
		case "/api/order/submitorder":
			return user == null ? ApiServer.denied() : submit(user, q);
		case "/api/userorder/orderlist":// Type 0: all; another value: the orders in that state
			return user == null ? ApiServer.denied() : list(user, number(q.get("Type")), null);
		case "/api/userorder/finishorder":// what may be refunded, and what is being refunded
			return user == null ? ApiServer.denied() : list(user, 0, Arrays.asList(1, 2, 9));
		case "/api/userorder/orderdetaillist":
			JsonObject o = stored(q.get("OrderId"));
			return o == null ? fail("订单不存在") : ApiServer.ok(shown(o));
		case "/api/ordertime/timelist":
			return times(stored(q.get("OrderId")));
		case "/api/confirm/confirmorder":
			return user == null ? ApiServer.denied() : confirm(order(user, q.get("OrderId")), number(q.get("Type")));
		case "/api/applyrefund/applyorder":
			return user == null ? ApiServer.denied() : refund(order(user, q.get("OrderId")), q);
		case "/api/fileupload/postformdata":
			return upload(q.get("file"), q.get("file.filename"));
		case "/api/comment/submitcomm":// no token comes with it: the order is found by its OrderId
			return comment(stored(q.get("OrderId")), q);
		case "/debug/order":
			return ApiServer.ok(stored(q.get("OrderId")) == null ? JsonNull.INSTANCE : stored(q.get("OrderId")));
		case "/debug/order/next":
			return next(stored(q.get("OrderId")));
		case "/debug/order/pay":
			o = stored(q.get("OrderId"));
			if (o == null || o.get("State").getAsInt() != 6) {
				return fail("订单不是待付款");
			}
			pay(o);
			return ApiServer.ok(JsonNull.INSTANCE);
		default:
			return null;
		}
	}

	/** The user's order with this OrderId as stored (with Userid, Events, Refund, Comment), or null. */
	static JsonObject order(JsonObject user, String orderId) {
		JsonObject o = stored(orderId);
		return o == null || !o.get("Userid").equals(user.get("Userid")) ? null : o;
	}

	/** Marks the order paid now; it then waits for the merchant (3). */
	static void pay(JsonObject o) {
		o.addProperty("IsPay", true);
		o.addProperty("PayDate", format("yyyy-MM-dd HH:mm:ss", new Date()));
		move(o, 3);
	}

	/** Moves the order to the state and records the change as an event (OptType = the new state). */
	static void move(JsonObject o, int state) {
		Date now = new Date();
		JsonArray events = o.getAsJsonArray("Events");
		JsonObject e = new JsonObject();
		e.addProperty("Id", events.size() + 1);
		e.addProperty("IsDeleted", false);
		e.addProperty("AddDate", format("yyyy-MM-dd HH:mm:ss", now));
		e.addProperty("AddDates", format("MM-dd HH:mm", now));
		e.add("OrderId", o.get("OrderId"));
		e.addProperty("OptDatetime", format("yyyy-MM-dd HH:mm:ss", now));
		e.addProperty("OptDatetimes", format("yyyy-MM-dd HH:mm", now));
		e.addProperty("OptType", state);
		events.add(e);
		o.addProperty("State", state);
	}

	/** The file uploaded under this path (with or without its leading slash), or null. */
	static byte[] uploaded(String path) {
		return uploads.get(path.replaceFirst("^/", ""));
	}

	// ---- placing an order ----

	/** Places the order the app sends: the first event is 3 for cash on delivery, else 6 (unpaid). */
	private static JsonObject submit(JsonObject user, Map<String, String> q) {
		JsonObject shop = ApiServer.shop(q.get("CompanyId"));
		if (shop == null) {
			return fail("门店不存在");
		}
		int shopId = shop.get("Id").getAsInt(), type = number(q.get("Type")), orderType = number(q.get("OrderType"));
		int deliveryType = number(q.get("DeliveryType"));
		if (type < 1 || type > 4 || orderType < 1 || orderType > 2) {
			return fail("支付方式或订单类型无效");
		}
		JsonArray lines;
		try {
			lines = JsonParser.parseString(q.get("OrderList")).getAsJsonArray();
		} catch (RuntimeException e) {
			return fail("商品列表无效");
		}
		if (lines.size() == 0) {
			return fail("请选择商品");
		}
		String orderId = format("yyyyMMddHHmmss", new Date()) + String.format("%04d", ++lastId);
		JsonArray items = new JsonArray();
		double sum = 0;
		for (JsonElement e : lines) {
			String fguid = e.getAsJsonObject().get("ProductId").getAsString();
			int count = e.getAsJsonObject().get("ProductCount").getAsInt();
			JsonObject p = ApiServer.product(fguid, shopId);
			if (p == null || count <= 0) {
				return fail("商品无效: " + fguid);
			}
			if (p.get("Stock").getAsInt() < count) {
				return fail("库存不足: " + p.get("Name").getAsString());
			}
			double price = p.get("Price").getAsDouble();
			JsonObject item = new JsonObject();
			item.addProperty("Id", items.size() + 1);
			item.addProperty("OrderId", orderId);
			item.addProperty("ProductId", fguid);
			item.add("ProductName", p.get("Name"));
			item.add("ImageUrl", p.get("ImageUrl"));
			item.addProperty("ProductMoney", price);
			item.addProperty("ProductCount", count);
			item.addProperty("SumMoney", cents(price * count));
			item.addProperty("AddDate", format("yyyy-MM-dd HH:mm:ss", new Date()));
			item.addProperty("IsDeleted", false);
			items.add(item);
			sum += price * count;
		}
		JsonObject o = new JsonObject();
		if (deliveryType == 1) {
			JsonObject a = Addresses.address(user, number(q.get("AddId")));
			if (a == null) {
				return fail("请添加收货地址");
			}
			o.add("UserName", a.get("Name"));
			o.add("Mobile", a.get("Mobile"));
			o.addProperty("Address", a.get("CityName").getAsString() + a.get("Address").getAsString()
					+ a.get("AddressDetail").getAsString());
		} else if (deliveryType == 2) {// picked up at the shop
			o.add("UserName", user.get("Mobile"));
			o.add("Mobile", user.get("Mobile"));
			o.add("Address", shop.get("Address"));
		} else {
			return fail("配送方式无效");
		}
		int couponId = number(q.get("CouponId"));
		JsonObject coupon = null;
		for (JsonElement c : UserCentre.coupons(user)) {
			if (c.getAsJsonObject().get("Id").getAsInt() == couponId && !c.getAsJsonObject().get("IsUse").getAsBoolean()) {
				coupon = c.getAsJsonObject();
			}
		}
		if (couponId != 0 && coupon == null) {
			return fail("优惠券不可用");
		}
		int fee = shop.get(orderType == 1 ? "DeliveryPrice" : "FreshDeliveryPrice").getAsInt();
		Date now = new Date();
		o.addProperty("Id", lastId);
		o.addProperty("OrderId", orderId);
		o.add("UserId", user.get("Userid"));
		o.add("CompanyId", shop.get("CompanyName"));
		o.addProperty("Money", cents(Math.max(0, sum + fee - (coupon == null ? 0 : coupon.get("Money").getAsInt()))));
		o.addProperty("Type", type);
		o.addProperty("IsPay", false);
		o.addProperty("PayDate", "");
		o.addProperty("AddDate", format("yyyy-MM-dd HH:mm:ss", now));
		o.addProperty("AddDates", format("yyyy-MM-dd HH:mm", now));
		o.addProperty("IsDeleted", false);
		o.addProperty("Remark", q.get("Remark") == null ? "" : q.get("Remark"));
		o.addProperty("IsComment", false);
		o.add("OrderList", items);
		o.addProperty("CouponId", String.valueOf(couponId));
		o.addProperty("IsCoupon", coupon != null);
		o.addProperty("IsRefund", false);
		o.addProperty("DeliveryType", deliveryType);
		o.addProperty("OrderType", orderType);
		o.addProperty("PresetTime", q.get("PresetTime") == null ? "" : q.get("PresetTime"));
		o.addProperty("DeliveryPrice", fee);
		o.add("Userid", user.get("Userid"));
		o.add("Events", new JsonArray());
		if (coupon != null) {
			coupon.addProperty("IsUse", true);
		}
		stock(items, -1);
		placed.add(o);
		move(o, type == 4 ? 3 : 6);
		JsonObject id = new JsonObject();
		id.addProperty("OrderId", orderId);
		return ApiServer.ok(id);
	}

	/** Takes the order's items from the seed's stock (sign -1), or puts them back (+1), and counts them sold. */
	private static void stock(JsonArray items, int sign) {
		for (JsonElement i : items) {
			String fguid = i.getAsJsonObject().get("ProductId").getAsString();
			int count = i.getAsJsonObject().get("ProductCount").getAsInt();
			for (JsonElement e : ApiServer.seed.getAsJsonArray("products")) {
				JsonObject p = e.getAsJsonObject();
				if (p.get("Fguid").getAsString().equals(fguid)) {
					p.addProperty("Stock", p.get("Stock").getAsInt() + sign * count);
				}
			}
			ApiServer.sold.put(fguid, ApiServer.sold.getOrDefault(fguid, 0) - sign * count);
		}
	}

	// ---- what the user sees and does ----

	/** The user's orders, newest first: all (state 0 and no states given), of one state, or of the states given; none: null. */
	private static JsonObject list(JsonObject user, int state, List<Integer> states) {
		JsonArray out = new JsonArray();
		for (int i = placed.size() - 1; i >= 0; i--) {
			JsonObject o = placed.get(i);
			int s = o.get("State").getAsInt();
			if (o.get("Userid").equals(user.get("Userid"))
					&& (states != null ? states.contains(s) : state == 0 || s == state)) {
				out.add(shown(o));
			}
		}
		return ApiServer.ok(out.size() == 0 ? JsonNull.INSTANCE : out);
	}

	/** The order's events, newest first, so the creation event comes last. */
	private static JsonObject times(JsonObject o) {
		if (o == null) {
			return fail("订单不存在");
		}
		JsonArray out = new JsonArray();
		JsonArray events = o.getAsJsonArray("Events");
		for (int i = events.size() - 1; i >= 0; i--) {
			out.add(events.get(i));
		}
		return ApiServer.ok(out);
	}

	/** Type 2 confirms receipt (from 1, 0 or 4); type 7 cancels (from 6, 3 or 0) and puts the stock back. */
	private static JsonObject confirm(JsonObject o, int type) {
		int s = o == null ? -1 : o.get("State").getAsInt();
		if (type == 2 && (s == 1 || s == 0 || s == 4)) {
			move(o, 2);
		} else if (type == 7 && (s == 6 || s == 3 || s == 0)) {
			move(o, 7);
			stock(o.getAsJsonArray("OrderList"), 1);
		} else {
			return fail(o == null ? "订单不存在" : "当前订单状态不能这样操作");
		}
		return ApiServer.ok(JsonNull.INSTANCE);
	}

	/** Keeps the refund (type 1 refund, 2 return; reason; remark; photos uploaded before) of a delivered or received order. */
	private static JsonObject refund(JsonObject o, Map<String, String> q) {
		if (o == null || (o.get("State").getAsInt() != 1 && o.get("State").getAsInt() != 2)) {
			return fail("该订单不能退款");
		}
		int type = number(q.get("RefundType"));
		String reason = q.get("RefundReason");
		if ((type != 1 && type != 2) || reason == null || reason.trim().isEmpty() || "null".equals(reason)) {
			return fail("请选择退款原因");
		}
		JsonArray images = new JsonArray();
		try {
			for (JsonElement e : JsonParser.parseString(q.get("Images")).getAsJsonArray()) {
				images.add(e.getAsJsonObject().get("Imgurl").getAsString());
			}
		} catch (RuntimeException e) {
			return fail("图片列表无效");
		}
		for (JsonElement path : images) {
			if (uploaded(path.getAsString()) == null) {
				return fail("图片未上传: " + path.getAsString());
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("RefundType", type);
		r.addProperty("RefundReason", reason);
		r.addProperty("RefundRemark", q.get("RefundRemark") == null ? "" : q.get("RefundRemark"));
		r.add("Images", images);
		r.addProperty("AddDate", format("yyyy-MM-dd HH:mm:ss", new Date()));
		o.add("Refund", r);
		o.addProperty("IsRefund", true);
		move(o, 9);
		return ApiServer.ok(JsonNull.INSTANCE);
	}

	/** Keeps the file (its bytes as ISO-8859-1 text) under a new path, which it answers. */
	private static JsonObject upload(String file, String name) {
		if (file == null || file.isEmpty()) {
			return fail("没有文件");
		}
		String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
		String path = "upload/refund/" + format("yyyyMMdd", new Date()) + "/" + (uploads.size() + 1) + ext;
		uploads.put(path, file.getBytes(StandardCharsets.ISO_8859_1));
		return ApiServer.result(0, "", new JsonPrimitive(path));
	}

	/** Keeps the rating of a received order not rated yet (grade 1 very good, 2 good, 3 bad, and its text). */
	private static JsonObject comment(JsonObject o, Map<String, String> q) {
		if (o == null || o.get("State").getAsInt() != 2 || o.get("IsComment").getAsBoolean()) {
			return fail("该订单不能评价");
		}
		int grade = number(q.get("Grade"));
		String content = q.get("Content");
		if (grade < 1 || grade > 3 || content == null || content.trim().isEmpty()) {
			return fail("请输入评价内容");
		}
		JsonObject c = new JsonObject();
		c.addProperty("Grade", grade);
		c.addProperty("Content", content);
		for (String key : new String[] { "Describe", "Service", "SendOut", "Logistics" }) {
			float stars = 0;
			try {
				stars = Float.parseFloat(q.get(key));
			} catch (RuntimeException e) {// missing or "null": no stars
			}
			c.addProperty(key, stars);
		}
		c.addProperty("IsAnonymous", Boolean.parseBoolean(q.get("IsAnonymous")));
		c.addProperty("AddDate", format("yyyy-MM-dd HH:mm:ss", new Date()));
		o.add("Comment", c);
		o.addProperty("IsComment", true);
		return ApiServer.ok(JsonNull.INSTANCE);
	}

	/** The merchant's next step: accepts (3 → 0), sends out (0 → 4), delivers (4 → 1). */
	private static JsonObject next(JsonObject o) {
		int s = o == null ? -1 : o.get("State").getAsInt();
		if (s != 3 && s != 0 && s != 4) {
			return fail("商家没有下一步");
		}
		move(o, s == 3 ? 0 : s == 0 ? 4 : 1);
		return ApiServer.ok(o.get("State"));
	}

	// ---- plumbing ----

	private static JsonObject stored(String orderId) {
		for (JsonObject o : placed) {
			if (o.get("OrderId").getAsString().equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** The order as the app sees it. */
	private static JsonObject shown(JsonObject o) {
		JsonObject s = o.deepCopy();
		s.remove("Userid");
		s.remove("Events");
		s.remove("Refund");
		s.remove("Comment");
		return s;
	}

	private static JsonObject fail(String message) {
		return ApiServer.result(1, message, JsonNull.INSTANCE);
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static double cents(double money) {
		return Math.round(money * 100) / 100.0;
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
