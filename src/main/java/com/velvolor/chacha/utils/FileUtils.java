/*
 * File helpers: saving a bitmap as a JPEG file on external storage.
 */
package com.velvolor.chacha.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/**
	 * Path under the external storage root; mkdirs below creates every missing level.
	 */
	private static final String IMG_DIR = "feichacha/img";

	/**
	 * 保存图片，返回文件路径；失败时返回null
	 */
	public static String saveBitmap(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), IMG_DIR);
		// If the directory is absent and cannot be created, null is returned before any file is
		// opened.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; JPEG has no alpha, so transparent pixels
			// are not kept.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// out is still null when opening the file threw, so only an opened stream is closed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
