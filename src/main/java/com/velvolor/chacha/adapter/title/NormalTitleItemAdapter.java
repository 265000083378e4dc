/*
 * Shows a product card for each list item with its image, name, struck-through original price and
 * a price line per 500g, and lets a tap on the image open ProductDetailBuyActivity. When there is
 * stock, the buy button passes the first image beside it, its position and size, and the cart
 * ImageView to Utils.addMenuAnimation, with this adapter as the listener. finshExte then
 * broadcasts main.add.car with the product under addProduct, the same action and extra that the
 * cart adapter's add icon sends. The five-argument constructor adds a buy-button background and a
 * price colour; the three-argument one leaves both at -1, which keeps the layout's look.
 */
package com.velvolor.chacha.adapter.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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

public class NormalTitleItemAdapter extends BaseAdapter implements View.OnClickListener, Utils.AnimationFinshExteListener {

	private List<ProductDetail> dataList = null;
	private Context context = null;
	private ImageView imgvCar = null;
	/**
	 * -1 means no override; only the five-argument constructor sets these two fields.
	 */
	private int btnbg = -1;
	private int txtcolor = -1;
	/**
	 * Sent as the type extra when the image opens the detail screen and read when the tap happens,
	 * so setType also affects cards already shown.
	 */
	private int type = 0;

	public NormalTitleItemAdapter(Context con, List<ProductDetail> datas, int btndraw, int color, ImageView imgv) {
		dataList = datas;
		context = con;
		btnbg = btndraw;
		txtcolor = color;
		imgvCar = imgv;
	}

	public NormalTitleItemAdapter(Context con, List<ProductDetail> datas, ImageView imgv){
		dataList = datas;
		context = con;
		imgvCar = imgv;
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
		return dataList != null && dataList.size() > 0 ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, and convertView is never reused.
		View view = LayoutInflater.from(context).inflate(R.layout.fei_title_other_item_layout, null);
		ImageView imgv_icon = (ImageView) view.findViewById(R.id.imgv_pro_icon_id);
		TextView txtv_name = (TextView) view.findViewById(R.id.txtv_pro_name_id);
		TextView txtv_price_old = (TextView) view.findViewById(R.id.txtv_pro_price_old_id);
		TextView txtv_price_new = (TextView) view.findViewById(R.id.txtv_pro_price_new_id);
		Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);
		Button btn_yqg = (Button) view.findViewById(R.id.btn_yqg_id);
		txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		final ProductDetail product = dataList.get(position);
		txtv_name.setText(product.getName());
		txtv_price_old.setText("原价：" + product.getPrice());
		txtv_price_new.setText("￥" + product.getPrice() + "元/" + product.getSize());
		if(btnbg != -1){
			btn_ljgm.setBackgroundResource(btnbg);
		}
		
		// With a colour set, the price part gets 17sp and that colour: for a price of 12.5,
		// new_price is "￥12.5元" (6 characters), so both spans cover 0 to 6 of "￥12.5元/500g" and
		// leave "/500g" plain.
		if(txtcolor != -1){
			String new_price = "￥" + product.getPrice() + "元";
			String txtStr = new_price + "/500g";
			SpannableString priceSpan = new SpannableString(txtStr);
			priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 17)),
					0, new_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(txtcolor)), 0,
					new_price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtv_price_new.setText(priceSpan);
		}else{
			txtv_price_new.setText("￥" + product.getPrice() + "元/500g");
		}
		ImageUtils.setImage(context, product.getImageUrl(), R.drawable.loading_default, imgv_icon);
		imgv_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailBuyActivity.class);
				// fguid goes as productId and library as actType, the same extras the other title
				// adapter sends.
				intent.putExtra("productId", product.getFguid());
				intent.putExtra("actType", product.getLibrary());
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		
		// Stock at bind time decides the button: a card with stock gets the buy listener, and a
		// card without stock hides the buy button and shows btn_yqg.
		if(Utils.isEnoughProduct(context, product)){
			btn_ljgm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checked again on tap, because stock can change after the card was bound.
					if (!Utils.isEnoughProduct(context, product)) {
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
					} else {
						int[] start_location = new int[2];
						// The starting point and size come from the first child of the button's
						// parent LinearLayout, and the cast below requires that view to hold a
						// BitmapDrawable.
						ImageView imgv_rotate = (ImageView) ((LinearLayout) v.getParent()).getChildAt(0);
						imgv_rotate.getLocationInWindow(start_location);
						/** 图片大小信息 */
						int width = imgv_rotate.getWidth();
						int height = imgv_rotate.getHeight();
						// 加入动画的背景图片
						imgv_rotate.buildDrawingCache();
						Bitmap image = ((BitmapDrawable) imgv_rotate.getDrawable()).getBitmap();
						// With no cart view, no animation is started.
						if (imgvCar != null) {
							Utils.addMenuAnimation(product, image, null, start_location, context, imgvCar,
									width, height, NormalTitleItemAdapter.this);
						}
					}
				}
			});
		}else{
			btn_yqg.setVisibility(View.VISIBLE);
			btn_ljgm.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void finshExte(ProductDetail product) {
		// A null product sends nothing; otherwise the whole product goes out as a Serializable
		// extra under addProduct.
		if (product != null) {
			Intent intent = new Intent("main.add.car");
			Bundle bundle = new Bundle();
			bundle.putSerializable("addProduct", product);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}
	}

}
