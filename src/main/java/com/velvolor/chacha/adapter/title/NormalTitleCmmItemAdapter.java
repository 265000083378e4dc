/*
 * Builds one product card per list item showing the name, a struck-through original price, the
 * size, the image and a sale price with an enlarged number, and wires two taps on the card.
 * Tapping the image opens ProductDetailBuyActivity. Tapping the buy button, when there is stock,
 * passes the first image beside it, its window position and size, and the cart ImageView to
 * Utils.addMenuAnimation, with this adapter as the listener. The adapter's finshExte adds the
 * product to the cart through Utils.addShopCar. Resource ids given to setRes restyle every card
 * bound afterwards, and a value of -1 keeps the layout's own look.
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
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.List;

/**
 * 标题公共Adapter
 */
public class NormalTitleCmmItemAdapter extends BaseAdapter implements
		Utils.AnimationFinshExteListener {

	private List<ProductDetail> dataList = null;
	private Context context = null;
	/**
	 * Cart view handed to the animation; when it is null, a tap on the buy button does nothing
	 * after the stock check.
	 */
	private ImageView imgvCar = null;
	/**
	 * Here and in the next two fields, -1 means unset; any other value is a drawable or colour
	 * resource id applied in getView.
	 */
	private int bgDraw = -1;
	private int btnBgDraw = -1;
	private int txtColor = -1;
	/**
	 * Sent as the type extra when a card image opens the detail screen, and read when the tap
	 * happens.
	 */
	private int type = 0;

	public NormalTitleCmmItemAdapter(Context con, List<ProductDetail> datas,
			ImageView imgv) {
		dataList = datas;
		context = con;
		imgvCar = imgv;
	}

	/**
	 * Only cards bound after this call use the new values, so call it before the list is shown or
	 * refresh the list afterwards.
	 */
	public void setRes(int bgDrawRes, int btnBgDrawRes, int txtColorRes) {
		bgDraw = bgDrawRes;
		btnBgDraw = btnBgDrawRes;
		txtColor = txtColorRes;
	}

	public void setType(int mType){
		type = mType;
	}
	
	@Override
	public int getCount() {
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null && dataList.size() > 0 ? dataList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new card and ignores convertView, so no per-row state survives
		// scrolling.
		View view = LayoutInflater.from(context).inflate(
				R.layout.title_cmm_item_layout, null);
		ImageView imgv_icon = (ImageView) view
				.findViewById(R.id.imgv_pro_icon_id);
		TextView txtv_name = (TextView) view
				.findViewById(R.id.txtv_pro_name_id);
		TextView txtv_price_old = (TextView) view
				.findViewById(R.id.txtv_pro_price_old_id);
		TextView txtv_price_new = (TextView) view
				.findViewById(R.id.txtv_pro_price_new_id);
		TextView txtv_price_rl = (TextView) view
				.findViewById(R.id.txtv_pro_rl_id);
		Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);
		Button btn_yqg = (Button) view.findViewById(R.id.btn_yqg_id);
		// setFlags replaces all of the paint's flags with strike-through alone.
		txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		final ProductDetail product = dataList.get(position);
		txtv_name.setText(product.getName());
		txtv_price_old.setText("原价:" + product.getPrice());
		txtv_price_rl.setText(product.getSize());
		ImageUtils.setImage(context, product.getImageUrl(),
				R.drawable.loading_default, imgv_icon);
		// The image's parent is cast to LinearLayout, so the layout has to provide one for the
		// background to be applied.
		if (bgDraw != -1) {
			((LinearLayout) imgv_icon.getParent()).setBackgroundResource(bgDraw);
		}

		if (txtColor != -1) {
			txtv_price_rl.setTextColor(context.getResources().getColor(
					txtColor));
			txtv_price_new.setTextColor(context.getResources().getColor(
					txtColor));
		}
		if (btnBgDraw != -1) {
			btn_ljgm.setBackgroundResource(btnBgDraw);
		}

		// For a price of 12.5 the text is "热卖价￥12.5"; ￥ sits at index 3, so the 17sp span runs
		// from 4 to 8 and covers exactly the digits.
		String new_price = product.getPrice() + "";
		String txtStr = "热卖价￥" + new_price;
		SpannableString priceSpan = new SpannableString(txtStr);
		priceSpan.setSpan(
				new AbsoluteSizeSpan(DensityUtils.sp2px(context, 17)),
				txtStr.indexOf("￥") + 1, txtStr.indexOf("￥")
						+ new_price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtv_price_new.setText(priceSpan);

		// Stock at bind time decides the button: a card with stock gets the buy listener, and a
		// card without stock hides the buy button and shows btn_yqg with no listener.
		if (Utils.isEnoughProduct(context, product)) {
			btn_ljgm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked again on tap, because stock can change after the card was bound.
					if (!Utils.isEnoughProduct(context, product)) {
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT)
								.show();
					} else {
						int[] start_location = new int[2];
						// The animated image is the first child of the button's parent, not
						// necessarily imgv_icon; its window position becomes the animation's
						// starting point.
						ImageView imgv_rotate = (ImageView) ((LinearLayout) v
								.getParent()).getChildAt(0);
						imgv_rotate.getLocationInWindow(start_location);
						/** 图片大小信息 */
						int width = imgv_rotate.getWidth();
						int height = imgv_rotate.getHeight();
						// 加入动画的背景图片
						imgv_rotate.buildDrawingCache();
						// The cast requires that child to hold a BitmapDrawable.
						Bitmap image = ((BitmapDrawable) imgv_rotate
								.getDrawable()).getBitmap();
						if (imgvCar != null) {
							Utils.addMenuAnimation(product, image, null,
									start_location, context, imgvCar, width,
									height, NormalTitleCmmItemAdapter.this);
						}
					}
				}
			});
		} else {
			btn_yqg.setVisibility(View.VISIBLE);
			btn_ljgm.setVisibility(View.GONE);
		}

		imgv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ProductDetailBuyActivity.class);
				// The product's fguid, not its id, is sent as productId, and its library value is
				// sent as actType.
				intent.putExtra("productId", product.getFguid());
				intent.putExtra("actType", product.getLibrary());
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void finshExte(ProductDetail product) {
		// The click handler never adds anything to the cart itself; the product reaches the cart
		// only through this callback, by way of Utils.addShopCar.
		Utils.addShopCar(context, product);
	}

}
