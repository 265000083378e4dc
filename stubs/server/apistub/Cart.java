/*
 * Part of the API stand-in (see ApiServer): what the cart asks. It serves the delivery time slots of
 * a shop (Preset/PresetList: today, tomorrow and the day after, half-hour slots within the shop's
 * hours, today's starting after now) and the stock check (CompareOrder/CompareOrderList: for each
 * given FguId whether the shop sells it in that kind of order, and how many it holds). The shops
 * near a point that the cart lists (CompanyDetail/Company, Type=1) are ApiServer's.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

class Cart {

	static JsonObject route(String path, Map<String, String> q, JsonObject user) {
		switch (path) {
		case "/api/preset/presetlist":
			JsonObject shop = ApiServer.shop(q.get("CompanyId"));
			return shop == null ? ApiServer.result(1, "店铺不存在", JsonNull.INSTANCE) : ApiServer.ok(days(shop, LocalDateTime.now()));
		case "/api/compareorder/compareorderlist":
			return compare(q.get("CompanyId"), q.get("OrderType"), q.get("OrderList"));
		default:
			return null;
		}
	}

	/** The first three of the next four days that have slots left: {"Key":"yyyy-MM-dd ","Value":[{"Key":"10:00","Value":"10:30"}…]}. */
	static JsonArray days(JsonObject shop, LocalDateTime now) {
		int open = shop.get("ShopStartHour").getAsInt() * 60 + shop.get("ShopStartMinute").getAsInt();
		int close = shop.get("ShopEndHour").getAsInt() * 60 + shop.get("ShopEndMinute").getAsInt();
		int after = now.getHour() * 60 + now.getMinute();
		JsonArray days = new JsonArray();
		for (LocalDate day = now.toLocalDate(); days.size() < 3 && day.isBefore(now.toLocalDate().plusDays(4)); day = day.plusDays(1)) {
			JsonArray slots = new JsonArray();
			for (int start = open; start + 30 <= close; start += 30) {
				if (!day.equals(now.toLocalDate()) || start > after) {
					JsonObject slot = new JsonObject();
					slot.addProperty("Key", clock(start));
					slot.addProperty("Value", clock(start + 30));
					slots.add(slot);
				}
			}
			if (slots.size() > 0) {
				JsonObject d = new JsonObject();
				d.addProperty("Key", day + " ");
				d.add("Value", slots);
				days.add(d);
			}
		}
		return days;
	}

	private static String clock(int minutes) {
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/** Per FguId: ProductLack 1 when the shop sells it in this kind of order (Library) and has some, else 0; Stock what it has. */
	private static JsonObject compare(String shopId, String orderType, String orderList) {
		if (ApiServer.shop(shopId) == null || orderList == null) {
			return ApiServer.result(1, "参数错误", JsonNull.INSTANCE);
		}
		JsonArray checked = new JsonArray();
		for (JsonElement e : JsonParser.parseString(orderList).getAsJsonArray()) {
			String fguid = e.getAsJsonObject().get("FguId").getAsString();
			JsonObject p = ApiServer.product(fguid, Integer.parseInt(shopId));
			int stock = p != null && p.get("Library").getAsString().equals(orderType) ? p.get("Stock").getAsInt() : 0;
			JsonObject item = new JsonObject();
			item.addProperty("FguId", fguid);
			item.addProperty("ProductLack", stock > 0 ? 1 : 0);
			item.addProperty("Stock", stock);
			checked.add(item);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("CompanyId", Integer.parseInt(shopId));
		answer.addProperty("OrderType", Integer.parseInt(orderType));
		answer.addProperty("OrderList", orderList);
		answer.add("ListOrder", checked);
		return ApiServer.ok(answer);
	}
}
