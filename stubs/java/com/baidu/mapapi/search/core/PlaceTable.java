// Not part of the Baidu SDK: the place table that the GeoCoder, PoiSearch and LocationClient stand-ins
// answer from. It is the JSON file named by the system property "stubs.places" (default
// "stubs/places.json", relative to the working directory): an array of
// {name, address, city, district, lat, lng}.
package com.baidu.mapapi.search.core;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PlaceTable {
	public static final String PLACES_PROPERTY = "stubs.places";
	public static final String DEFAULT_PLACES = "stubs/places.json";

	public static class Place {
		public String name;
		public String address;
		public String city;
		public String district;
		public double lat;
		public double lng;
	}

	private PlaceTable() {
	}

	/** Reads the table afresh, so a test may point the property at another file. */
	public static List<Place> load() {
		String path = System.getProperty(PLACES_PROPERTY, DEFAULT_PLACES);
		try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
			Place[] places = new Gson().fromJson(reader, Place[].class);
			return places == null ? new ArrayList<Place>() : new ArrayList<Place>(Arrays.asList(places));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the place table " + path, e);
		}
	}

	/** The place closest to the point, or null when the table is empty. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		double lngScale = Math.cos(Math.toRadians(lat));
		for (Place place : load()) {
			double dLat = place.lat - lat;
			double dLng = (place.lng - lng) * lngScale;
			double distance = dLat * dLat + dLng * dLng;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = place;
			}
		}
		return best;
	}

	/** True when the place is in the city; "重庆" and "重庆市" name the same city. */
	public static boolean inCity(Place place, String city) {
		if (city == null || place.city == null) {
			return false;
		}
		return cityName(place.city).equals(cityName(city)) && cityName(city).length() > 0;
	}

	/** True when the keyword is part of the place's name or address, or names or holds the whole of either. */
	public static boolean matches(Place place, String keyword) {
		if (keyword == null || keyword.trim().length() == 0) {
			return false;
		}
		String key = keyword.trim();
		return contains(place.name, key) || contains(place.address, key)
				|| (place.name != null && key.contains(place.name))
				|| (place.address != null && key.contains(place.address));
	}

	private static boolean contains(String text, String key) {
		return text != null && text.contains(key);
	}

	private static String cityName(String city) {
		String name = city.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}
}
