/*
 * Part of the API stand-in (see ApiServer): the users' delivery addresses (AddList/UserAddList,
 * UserAdd/InsertAdd, UpdateAdd/UpdateAdd, DelAddress/DelAdd), the served cities (Areas/AreasList, seed
 * "cities") and the pickup points near a point (Product/StoresList).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Addresses {

	/** Every saved address in the order saved, each with the Userid of its owner; an Id names one address of all users. */
	private static final List<JsonObject> saved = new ArrayList<JsonObject>();
	private static int lastId = 0;

	static JsonObject route(String path, Map<String, String> q, JsonObject user) {
		switch (path) {
		case "/api/addlist/useraddlist":
			return user == null ? ApiServer.denied() : ApiServer.ok(list(user, q.get("lat"), q.get("lon")));
		case "/api/useradd/insertadd":
			return user == null ? ApiServer.denied() : insert(user, q);
		case "/api/updateadd/updateadd":// no token comes with it: the address is found by its Id
			return update(q);
		case "/api/deladdress/deladd":
			JsonObject gone = stored(q.get("Id"));
			if (gone == null) {
				return ApiServer.result(1, "地址不存在", JsonNull.INSTANCE);
			}
			saved.remove(gone);
			return ApiServer.ok(JsonNull.INSTANCE);
		case "/api/areas/areaslist":
			return ApiServer.ok(ApiServer.seed.getAsJsonArray("cities"));
		case "/api/product/storeslist":
			return ApiServer.ok(ApiServer.near(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")), 1));
		default:
			return null;
		}
	}

	/** The user's address with this Id as the app sees it, or null (for the cart and orders). */
	static JsonObject address(JsonObject user, int id) {
		JsonObject a = stored(String.valueOf(id));
		return a == null || !a.get("Userid").equals(user.get("Userid")) ? null : shown(a, 0);
	}

	/** The user's addresses; with a point, each with its distance from it, nearest first. */
	private static JsonArray list(JsonObject user, String lat, String lon) {
		boolean located = lat != null && !lat.isEmpty() && lon != null && !lon.isEmpty();
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject a : saved) {
			if (a.get("Userid").equals(user.get("Userid"))) {
				mine.add(shown(a, located ? ApiServer.distance(Double.parseDouble(lat), Double.parseDouble(lon),
						a.get("Coordinate_y").getAsDouble(), a.get("Coordinate_x").getAsDouble()) : 0));
			}
		}
		if (located) {
			mine.sort(Comparator.comparingInt(a -> a.get("Distance").getAsInt()));
		}
		JsonArray out = new JsonArray();
		mine.forEach(out::add);
		return out;
	}

	private static JsonObject insert(JsonObject user, Map<String, String> q) {
		JsonObject a = new JsonObject();
		String wrong = fill(a, q);
		if (wrong != null) {
			return ApiServer.result(1, wrong, JsonNull.INSTANCE);
		}
		a.addProperty("Id", ++lastId);
		a.add("Userid", user.get("Userid"));
		saved.add(a);
		return ApiServer.result(0, "", a.get("Id"));
	}

	private static JsonObject update(Map<String, String> q) {
		JsonObject a = stored(q.get("Id"));
		if (a == null) {
			return ApiServer.result(1, "地址不存在", JsonNull.INSTANCE);
		}
		JsonObject changed = a.deepCopy();
		String wrong = fill(changed, q);
		if (wrong != null) {
			return ApiServer.result(1, wrong, JsonNull.INSTANCE);
		}
		saved.set(saved.indexOf(a), changed);
		return ApiServer.ok(JsonNull.INSTANCE);
	}

	/** Puts the form's fields into the address; what is wrong with them, or null. */
	private static String fill(JsonObject a, Map<String, String> q) {
		String mobile = q.get("Mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return "手机号无效";
		}
		JsonObject city = city(q.get("CityId"));
		if (city == null) {
			return "城市无效";
		}
		for (String key : new String[] { "Name", "Address", "Tablet" }) {
			if (q.get(key) == null || q.get(key).trim().isEmpty()) {
				return "相关信息请填写完全";
			}
		}
		double lat, lon;
		try {
			lat = Double.parseDouble(q.get("lat"));
			lon = Double.parseDouble(q.get("lon"));
		} catch (RuntimeException e) {
			return "坐标无效";
		}
		a.addProperty("Name", q.get("Name"));
		a.addProperty("Mobile", mobile);
		a.addProperty("Sex", Boolean.parseBoolean(q.get("Sex")));
		a.add("CityId", city.get("AreaId"));
		a.add("CityName", city.get("Name"));
		a.addProperty("Address", q.get("Address"));
		a.addProperty("AddressDetail", q.get("Tablet"));
		a.addProperty("Coordinate_x", lon);
		a.addProperty("Coordinate_y", lat);
		a.addProperty("IsDefault", Boolean.parseBoolean(q.get("IsDefault")));
		return null;
	}

	private static JsonObject stored(String id) {
		for (JsonObject a : saved) {
			if (a.get("Id").getAsString().equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static JsonObject shown(JsonObject a, int distance) {
		JsonObject s = a.deepCopy();
		s.remove("Userid");
		s.add("Tablet", a.get("AddressDetail"));
		s.addProperty("Distance", distance);
		return s;
	}

	private static JsonObject city(String areaId) {
		for (JsonElement e : ApiServer.seed.getAsJsonArray("cities")) {
			if (e.getAsJsonObject().get("AreaId").getAsString().equals(areaId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
