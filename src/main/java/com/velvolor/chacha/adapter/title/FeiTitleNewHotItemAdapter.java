/*
 * Lists ProductDetail rows in the new-hot layout. The five-argument constructor supplies a button
 * background and price color, while the three-argument one leaves both at -1 so the layout
 * defaults stay. When a price color is set, the price line is the fixed string "特色价：￥39.9" styled
 * with spans, not a value from the list. Both buttons route to onClick, which starts
 * Utils.addMenuAnimation from the row image toward imgvCar with a null product. finshExte passes
 * the product it receives to Utils.addCarToRight.
 */
package com.velvolor.chacha.adapter.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.utils.Utils.AnimationFinshExteListener;

import java.util.List;

public class FeiTitleNewHotItemAdapter extends BaseAdapter implements OnClickListener, AnimationFinshExteListener{

	private List<ProductDetail> dataList = null;
	
	private ImageView imgvCar = null;
	
	private Context context;
	
	/**
	 * Drawable and color resource ids; -1 means the row keeps the layout's own button background
	 * and price text.
	 */
	private int btnbg = -1, txtcolor = -1;
	
	public FeiTitleNewHotItemAdapter(Context con,List<ProductDetail> datas,int btnBg,int txtColor,ImageView imgv){
		dataList = datas;
		context = con;
		btnbg = btnBg;
		txtcolor = txtColor;
		imgvCar = imgv;
	}
	
	public FeiTitleNewHotItemAdapter(Context con,List<ProductDetail> datas,ImageView imgv){
		dataList = datas;
		context = con;
		imgvCar = imgv;
	}
	
	@Override
	public int getCount() {
		return (dataList == null || dataList.size() <= 0) ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return (dataList == null || dataList.size() <= 0) ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		// convertView is ignored, so every call inflates a new row.
		view = LayoutInflater.from(context).inflate(R.layout.fei_title_new_hot_item_layout, null);
		
		ImageView imgv_icon = (ImageView) view.findViewById(R.id.imgv_pro_icon_id);
		TextView txtv_name = (TextView) view.findViewById(R.id.txtv_pro_name_id);
		TextView txtv_price_old = (TextView) view.findViewById(R.id.txtv_pro_price_old_id);
		TextView txtv_price_new = (TextView) view.findViewById(R.id.txtv_pro_price_new_id);
		Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);
		Button btn_yqg = (Button) view.findViewById(R.id.btn_yqg_id);
		
		txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
		
		if(btnbg != -1){
			btn_ljgm.setBackgroundResource(btnbg);
		}
		
		// For example, titleStr is "特色价：￥39.9", "￥" is at index 4 and the price has 4 characters,
		// so each span covers index 5 up to 9, which is "39.9": 20sp text, the given color, and
		// 1.5 times the width.
		if(txtcolor != -1){
			String price = "39.9";
			String titleStr = "特色价：￥" + price;
			SpannableString priceSpan = new SpannableString(titleStr);
			priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 20)),
					titleStr.indexOf("￥") + 1, titleStr.indexOf("￥") + price.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(txtcolor)),
					titleStr.indexOf("￥") + 1, titleStr.indexOf("￥") + price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new ScaleXSpan(1.5f),titleStr.indexOf("￥") + 1, titleStr.indexOf("￥") + price.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtv_price_new.setText(priceSpan);
		}
		
		// Both buttons use the same handler, so either one starts the animation.
		btn_ljgm.setOnClickListener(this);
		btn_yqg.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		int[] start_location = new int[2];// 一个整型数组，用来存储商品图片在屏幕的X、Y坐标  
		
		// The button's grandparent must be the row layout, whose first child is the product
		// ImageView; a change to the layout's nesting breaks these casts.
		LinearLayout llay = (LinearLayout) v.getParent().getParent();
		ImageView imgv_rotate = (ImageView) llay.getChildAt(0);
		
		imgv_rotate.getLocationInWindow(start_location);// 获取商品图片在屏幕的X、Y坐标（这也是动画开始的坐标）
		int width = imgv_rotate.getWidth();
		int height = imgv_rotate.getHeight();
		imgv_rotate.buildDrawingCache();
		// This throws if the image view holds anything other than a BitmapDrawable.
		Bitmap image =((BitmapDrawable)imgv_rotate.getDrawable()).getBitmap();
		// With no cart view, no animation is started from this adapter.
		if(imgvCar != null){
			Utils.addMenuAnimation(null, image, null, start_location, context, imgvCar, width, height,FeiTitleNewHotItemAdapter.this);
		}
	}

	@Override
	public void finshExte(ProductDetail product) {
		Utils.addCarToRight(product, context, imgvCar);
	}
}
