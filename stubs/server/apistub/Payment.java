/*
 * Part of the API stand-in (see ApiServer): paying an order online. Payment/PayDes (Alipay) and
 * WxPayment/WxPayDes (WeChat) answer the order information the payment SDK is called with, built from the
 * user's stored unpaid order (state 6) and the merchant's ids of the seed ("payment"). The stand-in holds no
 * key, so nothing is signed ("sign" is empty) and neither answer marks the order paid: that is the payment
 * provider's word, which reaches the stand-in only through /debug/order/pay (Orders).
 */
package apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

class Payment {

	static JsonObject route(String path, Map<String, String> q, JsonObject user) {
		switch (path) {
		case "/api/payment/paydes":
			return user == null ? ApiServer.denied() : alipay(unpaid(user, q.get("order")));
		case "/api/wxpayment/wxpaydes":
			return user == null ? ApiServer.denied() : weixin(unpaid(user, q.get("Order")));
		default:
			return null;
		}
	}

	/** The user's order with this OrderId while it waits for payment, or null. */
	private static JsonObject unpaid(JsonObject user, String orderId) {
		JsonObject o = Orders.order(user, orderId);
		return o == null || o.get("State").getAsInt() != 6 ? null : o;
	}

	/** Alipay's order string (biz_content) for the order: its number, shop, lines and amount. */
	private static JsonObject alipay(JsonObject o) {
		if (o == null) {
			return ApiServer.result(1, "订单不是待付款", JsonNull.INSTANCE);
		}
		JsonObject ids = ApiServer.seed.getAsJsonObject("payment");
		String biz = "partner=\"" + ids.get("AlipayPartner").getAsString() + "\"&seller_id=\""
				+ ids.get("AlipaySeller").getAsString() + "\"&out_trade_no=\"" + o.get("OrderId").getAsString()
				+ "\"&subject=\"" + o.get("CompanyId").getAsString() + "\"&body=\"" + lines(o) + "\"&total_fee=\""
				+ String.format("%.2f", o.get("Money").getAsDouble()) + "\"&notify_url=\""
				+ ids.get("AlipayNotifyUrl").getAsString()
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		JsonObject info = new JsonObject();
		info.addProperty("biz_content", biz);
		info.addProperty("sign", "");
		info.addProperty("sign_type", "RSA");
		info.addProperty("charset", "utf-8");
		return ApiServer.ok(info);
	}

	/** WeChat's pay request for the order: the app and merchant ids, a prepay id made from the order number. */
	private static JsonObject weixin(JsonObject o) {
		if (o == null) {
			return ApiServer.result(1, "订单不是待付款", JsonNull.INSTANCE);
		}
		JsonObject ids = ApiServer.seed.getAsJsonObject("payment");
		JsonObject req = new JsonObject();
		req.add("AppId", ids.get("WxAppId"));
		req.add("PartnerId", ids.get("WxPartnerId"));
		req.addProperty("PrepayId", "wx" + o.get("OrderId").getAsString());
		req.addProperty("NonceStr", UUID.randomUUID().toString().replace("-", ""));
		req.addProperty("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		req.addProperty("PackageValue", "Sign=WXPay");
		req.addProperty("Sign", "");
		return ApiServer.ok(req);
	}

	/** The order's lines as "name x count", joined. */
	private static String lines(JsonObject o) {
		StringBuilder out = new StringBuilder();
		for (JsonElement e : o.getAsJsonArray("OrderList")) {
			JsonObject i = e.getAsJsonObject();
			out.append(out.length() == 0 ? "" : ",").append(i.get("ProductName").getAsString()).append(" x")
					.append(i.get("ProductCount").getAsInt());
		}
		return out.toString();
	}
}
