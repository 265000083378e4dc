/*
 * Binds ProductDetail records into single-image rows showing name, size, a struck-through price
 * and the current price, with optional backgrounds for the buy button and the image container.
 * Tapping the image opens ProductDetailBuyActivity with the product id, library and the type from
 * setType. When Utils.isEnoughProduct accepts the product, the buy button starts
 * Utils.addMenuAnimation from the image toward imgvCar with this adapter as listener, and
 * finshExte passes the product to Utils.addShopCar. Otherwise the sold-out button is shown in
 * place of the buy button.
 */
package com.velvolor.chacha.adapter.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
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
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.utils.Utils.AnimationFinshExteListener;

import java.util.List;

public class NormalXxTitleItemAdapter extends BaseAdapter implements
		OnClickListener, AnimationFinshExteListener {

	private Context context = null;
	private List<ProductDetail> dataList = null;
	private ImageView imgvCar = null;

	/**
	 * Resource ids where -1 means unset: btnbg and txtcolor come only from the five-argument
	 * constructor, and bgDraw only from setBgDraw.
	 */
	private int btnbg = -1;
	private int txtcolor = -1;
	private int bgDraw = -1;

	public NormalXxTitleItemAdapter(Context con, List<ProductDetail> datas,
			int btndraw, int color, ImageView carImgv) {
		this.dataList = datas;
		this.context = con;
		this.btnbg = btndraw;
		this.txtcolor = color;
		this.imgvCar = carImgv;
	}
	
	/**
	 * Leaves btnbg and txtcolor at -1, so the buy button keeps its layout background.
	 */
	public NormalXxTitleItemAdapter(Context con, List<ProductDetail> datas,
			ImageView carImgv) {
		this.dataList = datas;
		this.context = con;
		this.imgvCar = carImgv;
	}
	
	/**
	 * Sent as the "type" extra when the image is tapped.
	 */
	private int type = 0;
	public void setType(int mType) {
		type = mType;
	}
	
	public void setBgDraw(int bg) {
		bgDraw = bg;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (this.dataList != null && this.dataList.size() > 0) ? this.dataList
				.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return (this.dataList != null && this.dataList.size() > 0) ? this.dataList
				.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated anew on each call without reusing convertView, so the visibility changes made
		// below never carry over to another row.
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.fei_title_xxls_item_layout, null);

		ImageView imgv_icon = (ImageView) view
				.findViewById(R.id.imgv_pro_icon_id);

		TextView txtv_name = (TextView) view
				.findViewById(R.id.txtv_pro_name_id);

		TextView txtv_rl = (TextView) view.findViewById(R.id.txtv_pro_rl_id);

		TextView txtv_price_old = (TextView) view
				.findViewById(R.id.txtv_pro_price_old_id);

		TextView txtv_price_new = (TextView) view
				.findViewById(R.id.txtv_pro_price_new_id);

		Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);

		Button btn_yqg = (Button) view.findViewById(R.id.btn_yqg_id);

		txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		final ProductDetail product = this.dataList.get(position);
		ImageUtils.setImage(this.context, product.getImageUrl(),
				R.drawable.loading_default, imgv_icon);
		txtv_name.setText(product.getName());
		txtv_rl.setText(product.getSize());
		// Both price fields show the same getPrice value; only the old one is struck through and
		// carries the trailing unit.
		txtv_price_old.setText("￥" + product.getPrice() + "元");
		txtv_price_new.setText("￥" + product.getPrice());

		if (this.btnbg != -1) {
			btn_ljgm.setBackgroundResource(btnbg);
		}

		// The image's direct parent must be a LinearLayout for this cast to succeed.
		if (this.bgDraw != -1) {
			LinearLayout lyout = (LinearLayout) imgv_icon
					.getParent();
			lyout.setBackgroundResource(bgDraw);
		}

		// Stock decides which button shows; when stock is enough, the buy button keeps its layout
		// visibility and the sold-out button is left untouched.
		if (Utils.isEnoughProduct(context, product)) {
			btn_ljgm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rechecked at tap time because stock may have changed since the row was
					// bound; a shortage only shows a toast.
					if (!Utils.isEnoughProduct(context, product)) {
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
						return;
					}
					int[] start_location = new int[2];
					// The button's direct parent must be a LinearLayout with the product image as
					// child 0, and the image's drawable must be a BitmapDrawable or the cast below
					// throws.
					ImageView imgv_rotate = (ImageView)((LinearLayout)v.getParent()).getChildAt(0);
					imgv_rotate.getLocationInWindow(start_location);
					// 获得商品图片的宽和高
					int width = imgv_rotate.getWidth();
					int height = imgv_rotate.getHeight();
					imgv_rotate.buildDrawingCache();
					Bitmap image = ((BitmapDrawable) imgv_rotate.getDrawable())
							.getBitmap();
					// Without imgvCar the tap starts no animation and registers no listener.
					if (imgvCar != null) {
						Utils.addMenuAnimation(product, image, null, start_location,
								context, imgvCar, width, height,
								NormalXxTitleItemAdapter.this);
					}

				}
			});
		} else {
			btn_yqg.setVisibility(View.VISIBLE);
			btn_ljgm.setVisibility(View.GONE);
		}
		
		imgv_icon.setOnClickListener(new OnClickListener() {
			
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

	@Override
	public void onClick(View v) {

	}

	/**
	 * Registered with Utils.addMenuAnimation on a buy tap; forwards the product to
	 * Utils.addShopCar.
	 */
	@Override
	public void finshExte(ProductDetail product) {
		Utils.addShopCar(context, product);
	}
}
