/*
 * Volley POST that uploads one file (and optional text fields) as multipart/form-data and parses
 * the response as GsonRequest does.
 */
package com.velvolor.chacha.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class MultipartRequest<T> extends GsonRequest<T> {

	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";

	private final String filePartName;
	private final File file;
	private final Map<String, String> params;
	/**
	 * The boundary is fixed when the request is built and ends in the construction time.
	 * getBodyContentType and getBody must use this same string.
	 */
	private final String boundary = "----VolleyBoundary" + System.currentTimeMillis();

	public MultipartRequest(String url, Class<T> clazz,
			Response.ErrorListener errorListener, Response.Listener<T> listener,
			String filePartName, File file, Map<String, String> params) {
		super(Method.POST, url, clazz, listener, errorListener);
		this.filePartName = filePartName;
		this.file = file;
		this.params = params;
	}

	@Override
	public String getBodyContentType() {
		// The server splits the body by this boundary, so it must match the delimiter lines
		// written in getBody.
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The whole body, file included, is built in memory before sending, so memory use grows
		// with the file's size.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// 文本参数
			if (params != null) {
				// Each field becomes its own part. For example, {"a":"1"} with boundary B writes
				// "--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n".
				for (Map.Entry<String, String> entry : params.entrySet()) {
					bos.write((TWO_HYPHENS + boundary + LINE_END).getBytes("UTF-8"));
					bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
							+ LINE_END + LINE_END).getBytes("UTF-8"));
					bos.write((entry.getValue() + LINE_END).getBytes("UTF-8"));
				}
			}
			// 文件
			bos.write((TWO_HYPHENS + boundary + LINE_END).getBytes("UTF-8"));
			// filename marks this part as a file upload. The part name is what the server looks
			// the file up by.
			bos.write(("Content-Disposition: form-data; name=\"" + filePartName
					+ "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
			bos.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			// The file is copied in 4096-byte chunks, and the finally block closes the stream even
			// when a read throws.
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
			// The CRLF ends the file data before the delimiter. Without it the delimiter would run
			// into the last file bytes.
			bos.write(LINE_END.getBytes("UTF-8"));
			// The closing delimiter is the boundary with "--" on both sides. It tells the server
			// no more parts follow.
			bos.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes("UTF-8"));
		} catch (IOException e) {
			VolleyLog.e(e, "MultipartRequest: cannot build the body for %s", file);
			// On a write or read failure the error is logged and null is returned, so Volley sends
			// the request with no body at all.
			return null;
		}
		return bos.toByteArray();
	}

}
