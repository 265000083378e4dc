/*
 * Binds ProductDetail records into rows whose image alternates sides, left on even positions and
 * right on odd ones, with name, size, a struck-through old price and an optional styled offer
 * price. setBgDraw, setBtnDraw and setTxtColor take resource ids for the image container, the buy
 * button and the offer-price colour. Each is skipped while it stays -1 and is read on every
 * getView, so it applies to rows bound afterwards. Tapping the image opens
 * ProductDetailBuyActivity. The buy button is shown only when Utils.isEnoughProduct accepts the
 * product; it animates the image toward imgvCar, with this adapter as the listener that passes the
 * product to Utils.addShopCar.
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
import android.text.style.ForegroundColorSpan;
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

public class NormalXxsgItemAdapter extends BaseAdapter implements AnimationFinshExteListener {

	private Context context = null;
	private List<ProductDetail> dataList = null;
	/**
	 * The list is stored as given and read on every getCount and getView call; imgv is the
	 * animation target and may be null.
	 */
	public NormalXxsgItemAdapter(Context con, List<ProductDetail> datas, ImageView imgv) {
		this.dataList = datas;
		this.context = con;
		this.imgvCar = imgv;
	}

	/**
	 * -1 marks each of these resource ids as unset; getView checks for it before applying the
	 * resource.
	 */
	private int mBgDrawId = -1;
	private int mTxtColor = -1;
	private int mBtnDraw = -1;
	/**
	 * Sent as the "type" extra with each image tap.
	 */
	private int type = 0;
	private ImageView imgvCar = null;
	
	public void setType(int mType) {
		type = mType;
	}

	public void setBgDraw(int resId) {
		mBgDrawId = resId;
	}

	public void setTxtColor(int resId) {
		mTxtColor = resId;
	}

	public void setBtnDraw(int resId) {
		mBtnDraw = resId;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows.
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
		// A new row is inflated per call and convertView is ignored, which is why both image
		// visibilities and both button visibilities are set explicitly for every row.
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.normal_xxsg_item_layout, null);

		ImageView imgv_left_icon = (ImageView) view
				.findViewById(R.id.imgv_pro_icon_left_id);

		ImageView imgv_right_icon = (ImageView) view
				.findViewById(R.id.imgv_pro_icon_right_id);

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
		// Even rows use the left image and odd rows the right; the buy listener below repeats this
		// parity test to pick the same image.
		if (position%2 == 0) {
			ImageUtils.setImage(this.context, product.getImageUrl(),
					R.drawable.loading_default, imgv_left_icon);
			imgv_left_icon.setVisibility(View.VISIBLE);
			imgv_right_icon.setVisibility(View.GONE);
		} else {
			ImageUtils.setImage(this.context, product.getImageUrl(),
					R.drawable.loading_default, imgv_right_icon);
			imgv_left_icon.setVisibility(View.GONE);
			imgv_right_icon.setVisibility(View.VISIBLE);
		}
		txtv_name.setText(product.getName());
		txtv_rl.setText(product.getSize());
		txtv_price_old.setText("原价" + product.getPrice() + "元");

		// The left image's parent, which must be a LinearLayout, gets the background whichever
		// side is shown.
		if (this.mBgDrawId != -1) {

			LinearLayout lyout = (LinearLayout) imgv_left_icon
					.getParent();
			lyout.setBackgroundResource(mBgDrawId);
		}

		if (this.mBtnDraw != -1) {
			btn_ljgm.setBackgroundResource(mBtnDraw);
		}

		// With no colour set, the new-price view is not filled and keeps the layout's text; with
		// one, the prefix stays unstyled and only the price digits get the 17dp size and the
		// colour.
		if (this.mTxtColor != -1) {
			String priceStr = product.getPrice()+"";
			String shoPriceStr = "尝鲜价："+priceStr;
			SpannableString priceSpan = new SpannableString(shoPriceStr);
			// Both spans cover the whole price after the prefix; for price "9.9", 尝鲜价： takes 4
			// chars, giving range 4 to 7.
			priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(context, 17)), shoPriceStr.length()-priceStr.length(), shoPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// mTxtColor is a colour resource id resolved through the Context's resources, not a
			// raw colour value.
			priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(mTxtColor)), shoPriceStr.length()-priceStr.length(), shoPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtv_price_new.setText(priceSpan);
		}

		// Both image listeners send the same extras; the GONE image cannot be tapped.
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
		
		// Stock is checked when the row is bound to choose between the buy and sold-out buttons,
		// and checked again on each tap below.
		if (Utils.isEnoughProduct(context, product)) {
			btn_ljgm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rechecked because stock may change after the row was bound; a shortage only
					// shows a toast.
					if (!Utils.isEnoughProduct(context, product)) {
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
						return;
					}
					int[] start_location = new int[2];
					// Two parents up must be a LinearLayout whose child 0 is the left image and child
					// 2 the right one; the row's shown image is taken, the right one on odd rows.
					ImageView imgv_rotate = (ImageView)((LinearLayout)v.getParent().getParent()).getChildAt(position%2 == 0 ? 0 : 2);
					imgv_rotate.getLocationInWindow(start_location);
					// 获得商品图片的宽和高
					int width = imgv_rotate.getWidth();
					int height = imgv_rotate.getHeight();
					imgv_rotate.buildDrawingCache();
					// The image must hold a BitmapDrawable or this cast throws.
					Bitmap image = ((BitmapDrawable) imgv_rotate.getDrawable())
							.getBitmap();
					// Without imgvCar the tap starts no animation and this adapter is not
					// registered as a listener.
					if (imgvCar != null) {
						Utils.addMenuAnimation(product, image, null, start_location,
								context, imgvCar, width, height,
								NormalXxsgItemAdapter.this);
					}

				}
			});
			
			btn_ljgm.setVisibility(View.VISIBLE);
			btn_yqg.setVisibility(View.GONE);
		} else {
			btn_ljgm.setVisibility(View.GONE);
			btn_yqg.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Listener callback registered through Utils.addMenuAnimation; passes the product to
	 * Utils.addShopCar.
	 */
	@Override
	public void finshExte(ProductDetail product) {
		Utils.addShopCar(context, product);
	}
}
