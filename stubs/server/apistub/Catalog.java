/*
 * Part of the API stand-in (see ApiServer): the catalogue pages. An activity's detail for the topic
 * pages (Activitys/ActivityList), the shop's new arrivals (New/NewList), its promotions
 * (Promotions/PromotionsList) and one product's detail (Product/ProDetail), all computed from the
 * seed's modules and products for the shop asked for.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Catalog {

	static JsonObject route(String path, Map<String, String> q, JsonObject user) {
		switch (path) {
		case "/api/activitys/activitylist":
			return activity(Integer.parseInt(q.get("ActivityId")), Integer.parseInt(q.get("CompanyId")));
		case "/api/new/newlist":
			return ok(flagged(Integer.parseInt(q.get("Id")), "IsNew"));
		case "/api/promotions/promotionslist":
			return ok(flagged(Integer.parseInt(q.get("Id")), "IsPromotion"));
		case "/api/product/prodetail":
			return detail(q.get("FGuId"), Integer.parseInt(q.get("CompanyId")));
		default:
			return null;
		}
	}

	private static JsonObject ok(JsonElement data) {
		return ApiServer.ok(data);
	}

	/**
	 * The activity (a module of the seed) with its products that the shop carries, both as one list and
	 * grouped in sections: the module's own sections, else one section per product class.
	 */
	private static JsonObject activity(int id, int shopId) {
		JsonObject module = null;
		for (JsonElement e : ApiServer.seed.getAsJsonArray("modules")) {
			if (e.getAsJsonObject().get("Id").getAsInt() == id) {
				module = e.getAsJsonObject();
			}
		}
		if (module == null) {
			return ApiServer.result(1, "没有该活动", JsonNull.INSTANCE);
		}
		Map<String, JsonObject> sections = new LinkedHashMap<String, JsonObject>();
		JsonArray all = new JsonArray();
		if (module.has("Sections")) {
			for (JsonElement e : module.getAsJsonArray("Sections")) {
				JsonObject s = e.getAsJsonObject();
				JsonObject section = section(s.get("Id").getAsInt(), s.get("StringId").getAsString(),
						s.get("Name").getAsString(), id);
				sections.put(s.get("StringId").getAsString(), section);
				for (JsonElement f : s.getAsJsonArray("Products")) {
					add(f.getAsString(), shopId, all, section);
				}
			}
		} else {
			for (JsonElement f : module.getAsJsonArray("Products")) {
				JsonObject p = ApiServer.product(f.getAsString(), shopId);
				if (p == null) {
					continue;
				}
				String classId = p.get("ClassId").getAsString();
				if (!sections.containsKey(classId)) {
					JsonObject c = productClass(classId);
					sections.put(classId, section(c.get("Id").getAsInt(), classId, c.get("Name").getAsString(), id));
				}
				add(f.getAsString(), shopId, all, sections.get(classId));
			}
		}
		JsonObject a = new JsonObject();
		a.addProperty("Id", id);
		a.addProperty("Name", module.get("Name").getAsString());
		a.addProperty("IsDeleted", false);
		a.addProperty("ActType", 1);
		a.addProperty("ImageUrl", module.get("ImageUrl").getAsString());
		a.add("ActivityProduct", all);
		JsonArray classes = new JsonArray();
		for (JsonObject s : sections.values()) {
			if (s.getAsJsonArray("ActivityProduct").size() > 0) {
				s.addProperty("OrderId", classes.size() + 1);
				classes.add(s);
			}
		}
		a.add("ActivityProductClass", classes);
		return ok(a);
	}

	private static void add(String fguid, int shopId, JsonArray all, JsonObject section) {
		JsonObject p = ApiServer.product(fguid, shopId);
		if (p != null) {
			all.add(p);
			section.getAsJsonArray("ActivityProduct").add(p);
		}
	}

	private static JsonObject section(int id, String stringId, String name, int activityId) {
		JsonObject s = new JsonObject();
		s.addProperty("Id", id);
		s.addProperty("StringId", stringId);
		s.addProperty("Name", name);
		s.addProperty("FatherId", 0);
		s.addProperty("ActivityId", activityId);
		s.addProperty("IsDeleted", false);
		s.add("ActivityProduct", new JsonArray());
		return s;
	}

	private static JsonObject productClass(String stringId) {
		for (JsonElement e : ApiServer.seed.getAsJsonArray("classes")) {
			if (e.getAsJsonObject().get("StringId").getAsString().equals(stringId)) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalStateException("no class " + stringId);
	}

	/** The shop's products that have the flag, newest first. */
	private static JsonArray flagged(int shopId, String flag) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : ApiServer.products(shopId, null, 0)) {
			if (p.get(flag).getAsBoolean()) {
				found.add(p);
			}
		}
		return ApiServer.sorted(found, Comparator.comparing((JsonObject p) -> p.get("AddDate").getAsString()).reversed());
	}

	/**
	 * The product as the shop sells it, else as the first shop that carries it sells it (no shop chosen),
	 * with the seed's further pictures of it (productImages) after its own.
	 */
	private static JsonObject detail(String fguid, int shopId) {
		JsonObject p = ApiServer.product(fguid, shopId);
		for (int i = 0; p == null && i < ApiServer.seed.getAsJsonArray("shops").size(); i++) {
			p = ApiServer.product(fguid, ApiServer.seed.getAsJsonArray("shops").get(i).getAsJsonObject().get("Id").getAsInt());
		}
		if (p == null) {
			return ApiServer.result(1, "没有该商品", JsonNull.INSTANCE);
		}
		JsonObject more = ApiServer.seed.getAsJsonObject("productImages");
		if (more != null && more.has(fguid)) {
			for (JsonElement e : more.getAsJsonArray(fguid)) {
				JsonObject image = new JsonObject();
				image.add("ImageUrl", e);
				p.getAsJsonArray("Images").add(image);
			}
		}
		return ok(p);
	}
}
