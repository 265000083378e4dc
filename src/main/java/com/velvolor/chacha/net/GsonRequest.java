/*
 * Volley request whose response body is parsed with Gson into clazz. Subclasses override
 * getParams() for POST form fields and getHeaders() for the token header.
 */
package com.velvolor.chacha.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends Request<T> {

	/**
	 * A single Gson instance per request, used only inside parseNetworkResponse.
	 */
	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// 按响应头中的编码解析
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Cache headers come from the same response, so Volley's cache follows the server's
			// caching rules for this URL.
			return Response.success(gson.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failures become a ParseError, which Volley passes to the errorListener, not to
			// listener.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley calls this on the main thread only after a successful parse, so the listener can
		// update views directly.
		listener.onResponse(response);
	}

}
