/*
 * Turns a Volley error into a user-facing string taken from app resources. getMessage tests the
 * error type in a fixed order: timeout first, then server or auth failures, then network failures,
 * with a generic text for anything else. Server and auth failures go to handleServerError, which
 * switches on the HTTP status code and, for some codes, parses the response body as a JSON map.
 * The result can be an empty string, so callers must allow for that.
 */
package com.velvolor.chacha.net;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class VolleyErrorHelper {

	private static DisplayMetrics displayMetrics = new DisplayMetrics();

	/**
	 * Determines the type of error and returns the message to be showed to the
	 * user
	 */
	public static String getMessage(Object error, Context context) {
		// Timeout is tested first, so a TimeoutError always yields time_out_error.
		if (error instanceof TimeoutError) {
			return context.getResources().getString(R.string.time_out_error);
		} else if (isServiceProblem(error)) {
			// Both ServerError and AuthFailureError route here; the cast in handleServerError
			// relies on both being VolleyError subclasses.
			return handleServerError(error, context);
		} else if (isNetworkProblem(error)) {
			return context.getResources().getString(R.string.network_error);
		} else {
			// Anything else, including an object that is not a Volley error, falls back to
			// generic_error.
			return context.getResources().getString(R.string.generic_error);
		}
	}

	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	private static boolean isServiceProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	private static String handleServerError(Object err, Context context) {
		// Starts empty, so a branch below that sets nothing returns an empty string, as with a 403
		// or a 400 body that has no detail key.
		String message = new String();
		VolleyError error = (VolleyError) err;
		NetworkResponse response = error.networkResponse;

		// A null networkResponse means no reply reached the client, which the else branch reports
		// as generic_error.
		if (response != null) {
			switch (response.statusCode) {
			case 404:
			case 422:
			case 401:
			case 400:
				// try to load the error message from the server
				try {
					// The body bytes are decoded with the platform default charset and parsed as a
					// flat string-to-string map; a body that doesn't fit that shape throws and is
					// caught below, leaving message empty.
					Map<String, String> result = new Gson().fromJson(new String(response.data),
							new TypeToken<Map<String, String>>() {
							}.getType());
					System.out.println(result.toString());
					// Only a top-level detail key is used: for example, a body of {"detail":"Not
					// found"} returns Not found.
					if (result != null && result.containsKey("detail")) {
						message = result.get("detail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A 403 only logs and leaves message empty.
			case 403:
				Log.e("VolleyErrorHelper", ">>>>>>>>>>>>>>获取网络数据异常");
				break;
			// Any other status, such as 500, returns generic_server_down.
			default:
				message = context.getResources().getString(R.string.generic_server_down);
				break;
			}
		} else {
			// no response from the server
			message = context.getResources().getString(R.string.generic_error);
		}
		return message;
	}

}
