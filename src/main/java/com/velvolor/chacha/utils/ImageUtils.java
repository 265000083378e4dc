/*
 * Image helpers: showing network images through universal-image-loader (its configuration is set
 * up by the Application), reading drawable resources as bitmaps, and rounding corners.
 */
package com.velvolor.chacha.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageUtils {

	/**
	 * 加载网络图片，加载中、地址为空和失败时显示defaultRes
	 */
	public static void setImage(Context context, String url, int defaultRes, ImageView imageView) {
		// Loading is asynchronous: the view shows defaultRes at once and gets the real image when
		// the cache hit or download completes.
		ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultRes));
	}

	/**
	 * Same as above, but listener receives the loading callbacks for this request.
	 */
	public static void setImage(Context context, String url, int defaultRes, ImageView imageView,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultRes), listener);
	}

	/**
	 * A new options object is built on each call. One placeholder covers loading, a null or empty
	 * url and a failed load. Results go to both the memory and disk caches, so later calls for the
	 * same url can skip the network.
	 */
	private static DisplayImageOptions getOptions(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 读取本地图片资源
	 */
	public static Bitmap readLocalBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 按采样率读取本地图片资源
	 */
	public static Bitmap readLocalBitMapBySampleSize(Context context, int resId, int inSampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inSampleSize 2 decodes every second pixel in each direction, so a 400x300 drawable
		// becomes 200x150 at a quarter of the memory; values below 1 act as 1.
		opts.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}

	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		// Passing the resources lets the drawable size the bitmap for the screen density.
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		// ARGB_8888 has an alpha channel, so the cut-away corners can stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		// Draws the opaque rounded-rect mask; only its alpha matters for the next step.
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// SRC_IN keeps source pixels only where the mask is opaque, which cuts away the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The same rect is used as source and destination, so the bitmap is copied 1:1 without
		// scaling.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

}
