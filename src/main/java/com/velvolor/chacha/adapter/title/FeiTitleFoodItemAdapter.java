/*
 * Builds one row per ProductDetail with its image, name, struck-through original price and,
 * optionally, a styled price line. Taps either open the product detail screen or start an
 * add-to-cart animation. The setters only store display options, and getView reads them each time
 * it runs, so they take effect on rows built after the change. The buy button is wired only when
 * Utils.isEnoughProduct approves the product. Its tap starts Utils.addMenuAnimation from the row
 * image toward imgvCar, and finshExte hands the product it receives to Utils.addShopCar.
 */
package com.velvolor.chacha.adapter.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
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

public class FeiTitleFoodItemAdapter extends BaseAdapter implements OnClickListener, AnimationFinshExteListener{

	private List<ProductDetail> dataList = null;
	
	private Context context;
	
	/**
	 * Background drawable resource for the image's parent layout; -1 means none is set and the
	 * layout keeps its own background.
	 */
	private int mBgDrawId = -1;
	
	/**
	 * Color resource for the new-price line; -1 leaves txtv_price_new untouched, so priceTitle and
	 * the spans are never built.
	 */
	private int mTxtColor = -1;
	
	/**
	 * Drawable resource for the buy button; -1 keeps the layout's background.
	 */
	private int mBtnDraw = -1;
	
	/**
	 * Not used for layout choice here; it is only forwarded as the "type" extra to
	 * ProductDetailBuyActivity.
	 */
	private int type = 0;
	
	private boolean isShowGg = true;
	
	/**
	 * Target view of the fly-to-cart animation; when null, the buy button does nothing after its
	 * stock check.
	 */
	private ImageView imgvCar = null;
	
	private String priceTitle = "特色价";
	
	public FeiTitleFoodItemAdapter(Context con,List<ProductDetail> datas,ImageView imgv){
		dataList = datas;
		context = con;
		imgvCar = imgv;
	}
	
	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so getView is never asked for a position.
		return (dataList == null || dataList.size() <= 0) ? 0 : dataList.size();
	}
	
	public void setPriceTitle(String title){
		priceTitle = title;
	}
	
	public void setType(int mType){
		type = mType;
	}
	
	public void setBgDraw(int resId){
		mBgDrawId = resId;
	}
	
	public void setTxtColor(int resId){
		mTxtColor = resId;
	}
	
	public void setBtnDraw(int resId){
		mBtnDraw = resId;
	}
	
	public void setShowGg(boolean isShow){
		isShowGg = isShow;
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
		// A fresh row is inflated on every call and convertView is ignored, so each row's
		// anonymous listeners keep their own final product.
		View view = LayoutInflater.from(context).inflate(R.layout.fei_title_foot_item_layout, null);
		
		ImageView imgv_icon = (ImageView) view.findViewById(R.id.imgv_pro_icon_id);
		TextView txtv_name = (TextView) view.findViewById(R.id.txtv_pro_name_id);
		TextView txtv_gg = (TextView) view.findViewById(R.id.txtv_pro_gg_id);
		TextView txtv_price_old = (TextView) view.findViewById(R.id.txtv_pro_price_old_id);
		TextView txtv_price_new = (TextView) view.findViewById(R.id.txtv_pro_price_new_id);
		Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);
		Button btn_yqg = (Button) view.findViewById(R.id.btn_yqg_id);
		
		txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
		final ProductDetail product = dataList.get(position);
		ImageUtils.setImage(context, product.getImageUrl(), R.drawable.loading_default, imgv_icon);
		txtv_name.setText(product.getName());
		txtv_gg.setVisibility(View.GONE);
		txtv_price_old.setText("原价" + product.getPrice());
		
		// This check decides the final visibility of the spec text, overriding the GONE set just
		// above.
		if(isShowGg){
			txtv_gg.setVisibility(View.VISIBLE);
		}else{
			txtv_gg.setVisibility(View.GONE);
		}
		
		if(mBgDrawId != -1){
			// This assumes the icon's direct parent is a LinearLayout; a different parent type in
			// the layout throws ClassCastException.
			LinearLayout lay = (LinearLayout) imgv_icon.getParent();
			lay.setBackgroundResource(mBgDrawId);
		}
		
		if(mBtnDraw != -1){
			btn_ljgm.setBackgroundResource(mBtnDraw);
		}
		
		// The span range covers only the digits after "￥". For example, with priceTitle "特色价" and
		// price 12.5, titleStr is "特色价：￥12.5", "￥" sits at index 4, and every span covers index 5
		// up to, but not including, 9, which is "12.5".
		if(mTxtColor != -1){
			String price = product.getPrice() + "";
			String titleStr = priceTitle + "：￥" + price;
			SpannableString priceSpan = new SpannableString(titleStr);
			priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,17)),
					titleStr.indexOf("￥") + 1, titleStr.indexOf("￥") + price.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new ScaleXSpan(2f),titleStr.indexOf("￥") + 1, titleStr.indexOf("￥") + price.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),titleStr.indexOf("￥") + 1, titleStr.indexOf("￥") + price.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗与斜体
			priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(mTxtColor)),
					titleStr.indexOf("￥") + 1, titleStr.indexOf("￥") + price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtv_price_new.setText(priceSpan);
			// setTextColor also colors the label before "￥", which the spans do not cover.
			txtv_price_new.setTextColor(context.getResources().getColor(mTxtColor));
		}
		
		// A tap on the image opens the detail screen with the product's fguid, library and this
		// adapter's type as extras.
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
		
		// Out-of-stock rows show btn_yqg instead and get no buy listener at all.
		if(Utils.isEnoughProduct(context, product)){
			btn_ljgm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stock is checked again at tap time instead of relying only on the result
					// from when the row was built.
					if(!Utils.isEnoughProduct(context, product)){
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
						return;
					}
					
					int[] start_location = new int[2];// 一个整型数组，用来存储商品图片在屏幕的X、Y坐标  
					
					// The button's grandparent must be the row layout, and its first child must be
					// the product ImageView, or the casts fail.
					LinearLayout llay = (LinearLayout) v.getParent().getParent();
					ImageView imgv_rotate = (ImageView) llay.getChildAt(0);
					
					imgv_rotate.getLocationInWindow(start_location);// 获取商品图片在屏幕的X、Y坐标（这也是动画开始的坐标）
					int width = imgv_rotate.getWidth();
					int height = imgv_rotate.getHeight();
					imgv_rotate.buildDrawingCache();
					// The cast throws if the image view holds any drawable other than a
					// BitmapDrawable, for example before an image is set.
					Bitmap image =((BitmapDrawable)imgv_rotate.getDrawable()).getBitmap();
					if(imgvCar != null){
						// This adapter is passed as the AnimationFinshExteListener, so finshExte
						// receives the product given here.
						Utils.addMenuAnimation(product, image, null, start_location, context, imgvCar, width, height,FeiTitleFoodItemAdapter.this);
					}
				}
			});
			
			btn_yqg.setVisibility(View.GONE);
			btn_ljgm.setVisibility(View.VISIBLE);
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
		Utils.addShopCar(context, product);
	}
}
