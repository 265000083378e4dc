/*
 * Volley POST that uploads one file (and optional text fields) as multipart/form-data and parses
 * the response with Gson into clazz.
 */
package com.velvolor.chacha.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class MultipartRequest<T> extends Request<T> {

	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";

	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;
	private final String filePartName;
	private final File file;
	private final Map<String, String> params;
	private final String boundary = "----VolleyBoundary" + System.currentTimeMillis();

	public MultipartRequest(String url, Class<T> clazz,
			Response.ErrorListener errorListener, Response.Listener<T> listener,
			String filePartName, File file, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.filePartName = filePartName;
		this.file = file;
		this.params = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// 文本参数
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					bos.write((TWO_HYPHENS + boundary + LINE_END).getBytes("UTF-8"));
					bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
							+ LINE_END + LINE_END).getBytes("UTF-8"));
					bos.write((entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// 文件
			bos.write((TWO_HYPHENS + boundary + LINE_END).getBytes("UTF-8"));
			bos.write(("Content-Disposition: form-data; name=\"" + filePartName
					+ "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
			bos.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			bos.write(LINE_END.getBytes("UTF-8"));
			bos.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes("UTF-8"));
		} catch (IOException e) {
			VolleyLog.e(e, "MultipartRequest: cannot build the body for %s", file);
			return null;
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(gson.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

}
