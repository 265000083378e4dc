/*
 * Part of the API stand-in (see ApiServer): search. It serves the hot words (HotWord/HotWordList, the
 * seed's hotWords by OrderId) and the keyword search (Search/SearchtList: the shop's products whose
 * name holds the keyword, by price, ascending for Order=false and descending for Order=true).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Search {

	static JsonObject route(String path, Map<String, String> q, JsonObject user) {
		switch (path) {
		case "/api/hotword/hotwordlist":
			return ApiServer.ok(hotWords());
		case "/api/search/searchtlist":
			return ApiServer.ok(search(Integer.parseInt(q.get("CompnayId")), q.get("str"), "true".equals(q.get("Order"))));
		default:
			return null;
		}
	}

	private static JsonArray hotWords() {
		List<JsonObject> words = new ArrayList<JsonObject>();
		for (JsonElement e : ApiServer.seed.getAsJsonArray("hotWords")) {
			JsonObject w = e.getAsJsonObject().deepCopy();
			w.addProperty("IsDeleted", false);
			words.add(w);
		}
		return ApiServer.sorted(words, Comparator.comparingInt(w -> w.get("OrderId").getAsInt()));
	}

	/** The shop's products whose name holds the keyword (ignoring case), cheapest first or dearest first. */
	private static JsonArray search(int shopId, String key, boolean descending) {
		String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : ApiServer.products(shopId, null, 0)) {
			if (p.get("Name").getAsString().toLowerCase(Locale.ROOT).contains(k)) {
				found.add(p);
			}
		}
		Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> p.get("Price").getAsDouble());
		return ApiServer.sorted(found, descending ? byPrice.reversed() : byPrice);
	}
}
