/*
 * Holds the app's single Volley RequestQueue. init(Context) is called once at application start.
 */
package com.velvolor.chacha.net.service;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		// Null until init(Context) has run; MyApplication.onCreate calls it before anything else.
		return mRequestQueue;
	}

}
