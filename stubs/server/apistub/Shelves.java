/*
 * Part of the API stand-in (see ApiServer): the shop's shelves. It serves the 闪送小超 tab's classes and
 * their products page by page (ProClass/ListProClass, ProClass/ClassProductList), the 新鲜预定 tab's
 * carousel and list (FreshScroll/Scroll, Fresh/FreshList) and the add-on zone's products between two
 * prices (Minato/MinatoList), all computed from the seed's shops, classes, products and modules.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Shelves {

	/** Products on one page of a class; two, so that the seed's classes run to a second page. */
	static final int PAGE_SIZE = 2;

	static JsonObject route(String path, Map<String, String> q, JsonObject user) {
		switch (path) {
		case "/api/proclass/listproclass":
			return ApiServer.ok(classes(Integer.parseInt(q.get("CompanyId"))));
		case "/api/proclass/classproductlist":
			return classPage(Integer.parseInt(q.get("CompnayId")), q.get("ClassId"), Integer.parseInt(q.get("page")));
		case "/api/freshscroll/scroll":
			return ApiServer.ok(freshModules("freshScroll", Integer.parseInt(q.get("CompanyId"))));
		case "/api/fresh/freshlist":
			return ApiServer.ok(freshModules("freshList", Integer.parseInt(q.get("CompanyId"))));
		case "/api/minato/minatolist":
			return ApiServer.ok(between(Integer.parseInt(q.get("Id")), Integer.parseInt(q.get("Library")),
					Integer.parseInt(q.get("Minmoney")), Integer.parseInt(q.get("Maxmoney"))));
		default:
			return null;
		}
	}

	/** The shop's instant-delivery products (Library 1), of one class or all; none for an unknown shop. */
	private static List<JsonObject> shelf(int shopId, String classId) {
		List<JsonObject> all = ApiServer.products(shopId, classId, 1);
		if (ApiServer.shop(String.valueOf(shopId)) == null) {
			all.clear();
		}
		return all;
	}

	/** The top-level classes the shop has instant-delivery products of, by OrderId. */
	private static JsonArray classes(int shopId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : ApiServer.seed.getAsJsonArray("classes")) {
			JsonObject c = e.getAsJsonObject();
			if (!shelf(shopId, c.get("StringId").getAsString()).isEmpty()) {
				JsonObject s = c.deepCopy();
				s.addProperty("FatherId", 0);
				s.addProperty("IsDeleted", false);
				found.add(s);
			}
		}
		return ApiServer.sorted(found, Comparator.comparingInt(c -> c.get("OrderId").getAsInt()));
	}

	/** One page (from 1) of the class's products in seed order; past the last page ResultType 3. */
	private static JsonObject classPage(int shopId, String classId, int page) {
		List<JsonObject> all = shelf(shopId, classId);
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) {
			a.add(all.get(i));
		}
		return a.size() == 0 ? ApiServer.result(3, "没有更多数据", a) : ApiServer.ok(a);
	}

	/** The fresh modules of one kind, each with up to three of its pre-order products (Library 2) in the shop. */
	private static JsonArray freshModules(String kind, int shopId) {
		JsonArray a = new JsonArray();
		if (ApiServer.shop(String.valueOf(shopId)) == null) {
			return a;
		}
		int order = 0;
		for (JsonElement e : ApiServer.seed.getAsJsonArray("modules")) {
			JsonObject m = e.getAsJsonObject();
			if (!kind.equals(m.get("Kind").getAsString())) {
				continue;
			}
			JsonArray fresh = new JsonArray();
			for (JsonElement f : m.getAsJsonArray("Products")) {
				JsonObject p = ApiServer.product(f.getAsString(), shopId);
				if (p != null && p.get("Library").getAsInt() == 2 && fresh.size() < 3) {
					p.addProperty("ClassId", className(p.get("ClassId").getAsString()));// the page shows it as a label
					fresh.add(p);
				}
			}
			JsonObject s = new JsonObject();
			s.addProperty("Id", m.get("Id").getAsInt());
			s.addProperty("Name", m.get("Name").getAsString());
			s.addProperty("OrderId", ++order);
			s.addProperty("IsDeleted", false);
			s.addProperty("ActType", 2);
			s.addProperty("ImageUrl", m.get("ImageUrl").getAsString());
			if (m.has("ProductClassStringId")) {
				s.addProperty("ProductClassStringId", m.get("ProductClassStringId").getAsString());
			}
			s.add("FreshCompany", fresh);
			if (fresh.size() > 0 || !"freshList".equals(kind)) {// a list row with nothing of the shop's is left out
				a.add(s);
			}
		}
		return a;
	}

	private static String className(String stringId) {
		for (JsonElement e : ApiServer.seed.getAsJsonArray("classes")) {
			if (e.getAsJsonObject().get("StringId").getAsString().equals(stringId)) {
				return e.getAsJsonObject().get("Name").getAsString();
			}
		}
		return stringId;
	}

	/** The shop's products of the library priced from min (included) to max (excluded), cheapest first. */
	private static JsonArray between(int shopId, int library, int min, int max) {
		List<JsonObject> all = ApiServer.products(shopId, null, library);
		if (ApiServer.shop(String.valueOf(shopId)) == null) {
			all.clear();
		}
		all.removeIf(p -> p.get("Price").getAsDouble() < min || p.get("Price").getAsDouble() >= max);
		return ApiServer.sorted(all, Comparator.comparingDouble(p -> p.get("Price").getAsDouble()));
	}
}
