/*
 * Reads and writes values in one private preferences file. A list of search keywords is stored as
 * a count under one key, plus each word under the prefix followed by its index. setParam does
 * every write and commits at once. The list methods build on setParam and on getParam, which
 * returns null both for an absent key and for the string "-1".
 */
package com.velvolor.chacha.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvolor.chacha.gson.model.HoteSearchKey;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtils {
	private final static String FILE_NAME = "feichacha_share_date";

	/**
	 * The put call is chosen by the value's runtime class name. Any other class writes nothing but
	 * still commits, and the editor returned has already been committed.
	 */
	public static SharedPreferences.Editor setParam(Context context,
			String key, Object object) {
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}

		editor.commit();

		return editor;
	}

	public static void saveListToSharedPreferences(Context context,
			String sizeKey, String valPrefixKey, List<HoteSearchKey> saveList) {

		if (saveList == null) {

			Log.e("devlog", ">>>>>>>>>>>>>>>saveList is null>>>>>>>>>");
			return;
		}

		// The count is saved as a string. A list of three words writes "3" and then the keys
		// prefix0, prefix1 and prefix2.
		SharedPreferences.Editor editor = setParam(context, sizeKey,
				saveList.size() + "");
		if (editor != null) {
			for (int i = 0; i < saveList.size(); i++) {
				editor.remove(valPrefixKey + i);
				setParam(context, valPrefixKey + i, saveList.get(i).getWord());
			}
		}
	}

	public static boolean clearListToSharedPreferences(Context context,
			String sizeKey, String valPrefixKey) {
		boolean cleared = false;
		try {
			String sizeVal = getParam(context, sizeKey);
			if (!StringUtils.isEmpty(sizeVal)) {
				int size = Integer.parseInt(sizeVal);
				// Writing "0" first means a later read returns an empty list. The same editor then
				// queues the removal of each indexed word and commits again.
				SharedPreferences.Editor editor = setParam(context, sizeKey,
						"0");
				if (editor != null) {
					for (int i = 0; i < size; i++) {
						editor.remove(valPrefixKey + i);
					}
					editor.commit();
				}
				// Returns true only when a count was stored and parsed. A missing count, or one
				// that is not a number, gives false.
				cleared = true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return cleared;
	}

	public static List<HoteSearchKey> getListFromSharedPreferences(
			Context context, String sizeKey, String valPrefixKey) {
		List<HoteSearchKey> searchKeys = new ArrayList<HoteSearchKey>();
		String sizeVal = getParam(context, sizeKey);
		if (!StringUtils.isEmpty(sizeVal)) {
			int size = Integer.parseInt(sizeVal);
			for (int i = 0; i < size; i++) {
				String val = getParam(context, valPrefixKey + i);
				HoteSearchKey searchKey = new HoteSearchKey();
				searchKey.setWord(val);
				searchKeys.add(searchKey);
			}
		}
		return searchKeys;
	}

	public static String getParam(Context context, String key) {
		String result = null;
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);

		if (sp.contains(key)) {
			// getString throws if the key holds a non-string value, and setParam writes such
			// values for Integer, Boolean, Float and Long.
			result = sp.getString(key, "-1");
			if ("-1".equals(result)) {
				result = null;
			}
		}
		return result;
	}

}
