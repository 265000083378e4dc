package com.velvolor.chacha.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.ProductDetail;

import java.util.List;

/**
 * Shared helpers: cart icon badge and fly-to-cart animation, adding to the cart,
 * stock check against the cart, and a few small checks.
 */
public class Utils {

	/**
	 * Called when the fly-to-cart animation has finished, with the product it was started for.
	 */
	public interface AnimationFinshExteListener {
		void finshExte(ProductDetail product);
	}

	/**
	 * Refreshes the cart icon: the count badge (R.id.txtv_car_count, next to the icon) shows the
	 * sum of the buy counts in Constants.shopCarMap and is hidden at 0. When a product was just
	 * added, the icon also plays the scale animation.
	 */
	public static void addCarToRight(ProductDetail product, Context context, ImageView imgvCar) {
		// Sums units, not products: two of one product and one of another show 3.
		int buyNum = 0;
		if (Constants.shopCarMap != null) {
			for (ProductDetail p : Constants.shopCarMap.values()) {
				buyNum += p.getBuyCount();
			}
		}
		// The badge is found among the icon's siblings, so it must share the icon's parent.
		// Without it, only the text update is skipped.
		TextView txtv_car_count = (TextView) ((View) imgvCar.getParent()).findViewById(R.id.txtv_car_count);
		if (txtv_car_count != null) {
			txtv_car_count.setText(String.valueOf(buyNum));
			if (buyNum > 0) {
				txtv_car_count.setVisibility(View.VISIBLE);
			} else {
				txtv_car_count.setVisibility(View.GONE);
			}
		}
		// A null product only refreshes the badge and plays no animation.
		if (product != null) {
			imgvCar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.alert_info_scale));
		}
	}

	/**
	 * 加入购物车动画: a copy of the product image (bitmap, or the given view when the bitmap is
	 * null) flies from start_location to the cart icon and shrinks; at the end it is removed and
	 * listener.finshExte(product) is called. Without a cart icon the target is the main tab's cart
	 * icon, whose position MainActivity stores in the preferences.
	 */
	public static void addMenuAnimation(final ProductDetail product, Bitmap bitmap, ImageView startView,
			int[] start_location, Context context, ImageView imgvCar, int width, int height,
			final AnimationFinshExteListener listener) {
		// The top-most activity, so that a tab's screen can fly into the main tab bar.
		Activity activity = (Activity) context;
		// Activities hosted inside a tab activity have a parent. Climbing to the top one lets the
		// flying view cross the whole window.
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		// The decor view is a FrameLayout, so the FrameLayout margins below place the view at
		// start_location in window coordinates.
		final ViewGroup animLayout = (ViewGroup) activity.getWindow().getDecorView();

		final ImageView moveView;
		if (bitmap != null) {
			moveView = new ImageView(context);
			moveView.setImageBitmap(bitmap);
		} else {
			// The startView is moved into the decor view itself. It must then have no parent, or
			// addView throws.
			moveView = startView;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		// start_location must be in window coordinates, the same as getLocationInWindow gives for
		// end_location.
		lp.leftMargin = start_location[0];
		lp.topMargin = start_location[1];
		moveView.setLayoutParams(lp);
		animLayout.addView(moveView);

		int[] end_location = new int[2];
		int carHeight;
		if (imgvCar != null) {
			imgvCar.getLocationInWindow(end_location);
			carHeight = imgvCar.getHeight();
		} else {
			// The values are stored as strings. A null or empty value gives 0, and non-numeric
			// text makes toInt throw.
			end_location[0] = toInt(SharedPreferencesUtils.getParam(context, Constants.shop_car_location_x_key));
			end_location[1] = toInt(SharedPreferencesUtils.getParam(context, Constants.shop_car_location_y_key));
			carHeight = toInt(SharedPreferencesUtils.getParam(context, Constants.shop_car_height_key));
		}
		// Shrinks to the size of the cart icon.
		float scale = (carHeight > 0 && height > 0) ? (float) carHeight / height : 0.2f;
		// The pivot is the top-left corner, so the view's corner, not its centre, lands on
		// end_location while it shrinks.
		moveView.setPivotX(0);
		moveView.setPivotY(0);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(moveView, "translationX", 0, end_location[0] - start_location[0]),
				ObjectAnimator.ofFloat(moveView, "translationY", 0, end_location[1] - start_location[1]),
				ObjectAnimator.ofFloat(moveView, "scaleX", 1f, scale),
				ObjectAnimator.ofFloat(moveView, "scaleY", 1f, scale));
		set.setDuration(800);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The view is removed before the callback runs. When startView was passed in, that
				// view is removed too.
				animLayout.removeView(moveView);
				if (listener != null) {
					listener.finshExte(product);
				}
			}
		});
		set.start();
	}

	/**
	 * Non-numeric text throws NumberFormatException.
	 */
	private static int toInt(String val) {
		if (val == null || val.length() == 0) {
			return 0;
		}
		return Integer.parseInt(val);
	}

	/**
	 * 添加购物车: one more of the product in Constants.shopCarMap, at once, so that a stock check
	 * right after the add sees it; MainActivity recounts its badge on "main.js.car.count".
	 */
	public static void addShopCar(Context context, ProductDetail product) {
		// Entries are keyed by fguid. A second add of the same product raises its count. The first
		// add stores this very object and sets its count to 1.
		if (product != null && Constants.shopCarMap != null) {
			ProductDetail inCar = Constants.shopCarMap.get(product.getFguid());
			if (inCar != null) {
				inCar.setBuyCount(inCar.getBuyCount() + 1);
			} else {
				product.setBuyCount(1);
				Constants.shopCarMap.put(product.getFguid(), product);
			}
			// The broadcast goes out only after the map changed. Nothing is sent when product or
			// the map is null.
			context.sendBroadcast(new Intent("main.js.car.count"));
		}
	}

	/**
	 * 库存是否足够: true while the product's stock is more than the count of it already in the
	 * cart, so one more can be added. Callers show "库存不足" themselves.
	 */
	public static boolean isEnoughProduct(Context context, ProductDetail product) {
		int buyCount = 0;
		// product must not be null. Example: stock 3 with 3 already in the cart gives false.
		if (Constants.shopCarMap != null && Constants.shopCarMap.containsKey(product.getFguid())) {
			buyCount = Constants.shopCarMap.get(product.getFguid()).getBuyCount();
		}
		return product.getStock() > buyCount;
	}

	/**
	 * 程序是否在前台运行
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which counts as background.
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Only the process named after the package counts. Other processes of the app are not
			// checked.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 验证手机号: 11 digits, starting with 1 and a second digit 3-9.
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches requires the whole string to match, so spaces or a leading country code fail.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * Logs a message about an unexpected or outdated path.
	 */
	public static void priteDeprecation(String msg) {
		Log.w("appdebug", ">>>>>>>>>" + msg);
	}
}
