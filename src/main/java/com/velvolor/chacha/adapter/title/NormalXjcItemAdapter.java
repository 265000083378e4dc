/*
 * Binds a list of ProductDetail records into alternating rows: even positions show the product
 * image on the right and odd positions show it on the left, with the row content aligned the other
 * way. Tapping the visible image opens ProductDetailBuyActivity with the product id, its library
 * and the type set through setType. The buy button is wired only for products that
 * Utils.isEnoughProduct accepts. It passes the shown image's bitmap, window position and size to
 * Utils.addMenuAnimation toward the imgvCar view, and registers this adapter as the listener whose
 * finshExte hands the product to Utils.addShopCar.
 */
package com.velvolor.chacha.adapter.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.utils.Utils.AnimationFinshExteListener;

import java.util.List;

public class NormalXjcItemAdapter extends BaseAdapter implements AnimationFinshExteListener {

	private Context context = null;
	private List<ProductDetail> dataList = null;

	/**
	 * The list is stored as given, so later changes by the caller are what getCount and getView
	 * read; imgv is the target view of the buy animation, and when it is null a buy tap starts no
	 * animation.
	 */
	public NormalXjcItemAdapter(Context con, List<ProductDetail> datas, ImageView imgv) {
		this.dataList = datas;
		this.context = con;
		this.imgvCar = imgv;
	}

	private ImageView imgvCar = null;

	/**
	 * Sent unchanged as the "type" extra when an image is tapped; it stays 0 until setType is
	 * called.
	 */
	private int type;

	public void setType(int mType) {
		type = mType;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both yield 0 rows, so no row is bound for either.
		return (this.dataList != null && this.dataList.size() > 0) ? this.dataList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise a position outside the list throws from
		// List.get.
		return (this.dataList != null && this.dataList.size() > 0) ? this.dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is never reused, so the gravity,
		// visibility, text and listeners set below start from the layout defaults each time.
		View view = LayoutInflater.from(context).inflate(
				R.layout.normal_xjc_item_layout, null);

		ImageView imgv_left_icon = (ImageView) view
				.findViewById(R.id.imgv_pro_icon_left_id);
		ImageView imgv_right_icon = (ImageView) view
				.findViewById(R.id.imgv_pro_icon_right_id);

		TextView txtv_name = (TextView) view
				.findViewById(R.id.txtv_pro_name_id);
		TextView txtv_price_old = (TextView) view
				.findViewById(R.id.txtv_pro_price_old_id);
		TextView txtv_price_new = (TextView) view
				.findViewById(R.id.txtv_pro_yhj_id);
		Button btn_ljgm = (Button) view.findViewById(R.id.txtv_djgm_id);
		
		LinearLayout llayout_content_tainer = (LinearLayout) view.findViewById(R.id.llayout_content_container);
		

		txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		final ProductDetail product = this.dataList.get(position);

		String priceStr = product.getPrice() + "";
		String shoPriceStr = priceStr + "元";
		
		SpannableString priceSpan = new SpannableString(shoPriceStr);
		// The 15dp size covers the price digits plus the one-character unit appended after them:
		// for price 12.5, priceStr has 4 chars and the span runs 0 to 5, the whole 5-char string.
		priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(context, 15)), 0, priceStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		txtv_price_new.setText(priceSpan);
		txtv_name.setText(product.getName());
		txtv_price_old.setText("原价：" + product.getPrice() + "元");

		// Even rows show the right image and odd rows the left; the listener tag 1 or 2 records
		// which side, so MyOnClickListener can find the same image again from the button.
		if (position % 2 == 0) {
			
			llayout_content_tainer.setGravity(Gravity.LEFT);
			
			ImageUtils.setImage(context, product.getImageUrl(),
					R.drawable.loading_default, imgv_right_icon);
			imgv_left_icon.setVisibility(View.GONE);
			imgv_right_icon.setVisibility(View.VISIBLE);

			// Without enough stock the button gets no click listener and only changes its text and
			// background, so tapping it does nothing.
			if (Utils.isEnoughProduct(context, product)) {
				btn_ljgm.setOnClickListener(new MyOnClickListener(1, product));
			} else {
				btn_ljgm.setText(context.getResources().getString(R.string.yqg_string));
				btn_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
			}

		} else {
			
			llayout_content_tainer.setGravity(Gravity.RIGHT);
			
			ImageUtils.setImage(context, product.getImageUrl(),
					R.drawable.loading_default, imgv_left_icon);
			imgv_left_icon.setVisibility(View.VISIBLE);
			imgv_right_icon.setVisibility(View.GONE);

			if (Utils.isEnoughProduct(context, product)) {
				btn_ljgm.setOnClickListener(new MyOnClickListener(2, product));
			} else {
				btn_ljgm.setText(context.getResources().getString(R.string.yqg_string));
				btn_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
			}
		}

		// Both image listeners send the same extras; only the one on the visible image can be
		// tapped, since the other is GONE.
		imgv_left_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductDetailBuyActivity.class);
				intent.putExtra("productId", product.getFguid());
				intent.putExtra("actType", product.getLibrary());
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		
		imgv_right_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductDetailBuyActivity.class);
				intent.putExtra("productId", product.getFguid());
				intent.putExtra("actType", product.getLibrary());
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Finds the row's visible image from the tapped button and starts the add-to-cart animation
	 * from it.
	 */
	private class MyOnClickListener implements OnClickListener {

		private int mType = 1;
		private ProductDetail mProduct;

		public MyOnClickListener(int type, ProductDetail product) {
			mType = type;
			mProduct = product;
		}

		@Override
		public void onClick(View v) {
			// Stock is checked again at tap time because the row was bound earlier and the check
			// may now give a different answer; a shortage shows a toast and stops.
			if (!Utils.isEnoughProduct(context, mProduct)) {
				Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
				return;
			}
			int[] start_location = new int[2];
			ImageView imgv_rotate = null;

			// Three parents up from the button must be a LinearLayout whose child 2 is the right
			// image (type 1, even rows) and whose child 0 is the left image (type 2, odd rows);
			// changing the layout nesting breaks these casts.
			if (mType == 1) {
				imgv_rotate = (ImageView)((LinearLayout)v.getParent().getParent().getParent()).getChildAt(2);
			} else {
				imgv_rotate = (ImageView)((LinearLayout)v.getParent().getParent().getParent()).getChildAt(0);
			}

			imgv_rotate.getLocationInWindow(start_location);

			// 获得商品图片的宽和高
			int width = imgv_rotate.getWidth();
			int height = imgv_rotate.getHeight();
			imgv_rotate.buildDrawingCache();
			// The image must hold a BitmapDrawable, otherwise this cast throws.
			Bitmap image = ((BitmapDrawable) imgv_rotate.getDrawable())
					.getBitmap();
			// With no imgvCar nothing further happens, and this tap does not register the adapter
			// as a listener.
			if (imgvCar != null) {
				Utils.addMenuAnimation(mProduct, image, null,
						start_location, context, imgvCar, width, height,
						NormalXjcItemAdapter.this);
			}
		}

	}

	/**
	 * Callback this adapter registers with Utils.addMenuAnimation on a buy tap; it hands the
	 * product over to Utils.addShopCar.
	 */
	@Override
	public void finshExte(ProductDetail product) {
		Utils.addShopCar(context, product);
	}
}
