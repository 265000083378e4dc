/*
 * Binds ProductDetail items to recycled rows with an image, a name, a struck-through old price and
 * an optional highlighted price. The background, button drawable and price colour are adapter-wide
 * settings that apply to every row. getView caches views in a ViewHolder, shows the buy or
 * sold-out button depending on stock, and opens ProductDetailBuyActivity when the image is tapped.
 * A buy tap passes the row image's bitmap, position and size into Utils.addMenuAnimation toward
 * the cart view. The product is added to the cart only through the finshExte callback, which calls
 * Utils.addShopCar.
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

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;

import java.util.List;

public class NormalItemAdapter extends BaseAdapter implements Utils.AnimationFinshExteListener {

	private Context context;
	
	private List<ProductDetail> dataList = null;
	
	private ImageView imgvCar = null;
	
	/**
	 * Resource ids set by the setters below; -1 means unset, and the matching styling step is then
	 * skipped.
	 */
	private int mBgDrawId = -1;
	private int mTxtColor = -1;
	private int mBtnDraw = -1;
	
	/**
	 * Sent as the type extra to the detail screen; it stays 0 unless setType is called.
	 */
	private int type = 0;
	
	public void setType(int mType) {
		type = mType;
	}
	
	public NormalItemAdapter(Context con, List<ProductDetail> datas, ImageView imgv) {
		dataList = datas;
		context = con;
		imgvCar = imgv;
	}
	
	/**
	 * The drawable is applied to the product image's parent, which must be a LinearLayout.
	 */
	public void setBgDraw(int resId) {
		mBgDrawId = resId;
	}
	/**
	 * Takes a colour resource id, not a colour value; getView resolves it with getColor.
	 */
	public void setTxtColor(int resId) {
		mTxtColor = resId;
	}
	
	public void setBtnDraw(int resId) {
		mBtnDraw = resId;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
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
		ViewHolder vh;
		// Views are looked up only when a row is first inflated and are cached in its tag for
		// reuse.
		if(convertView == null) {
			vh = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.fei_title_other_item_layout, null);
			vh.imgv_icon = (ImageView)convertView.findViewById(R.id.imgv_pro_icon_id);
			vh.txtv_name = (TextView)convertView.findViewById(R.id.txtv_pro_name_id);
			vh.txtv_price_old = (TextView)convertView.findViewById(R.id.txtv_pro_price_old_id);
			vh.txtv_price_new = (TextView)convertView.findViewById(R.id.txtv_pro_price_new_id);
			
			vh.btn_ljgm = (Button)convertView.findViewById(R.id.btn_ljgm_id);
			vh.btn_yqg = (Button)convertView.findViewById(R.id.btn_yqg_id);
			
			// Set once per inflated view, so recycled rows keep the strike-through.
			vh.txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		final ProductDetail product = dataList.get(position);
		ImageUtils.setImage(context, product.getImageUrl(), R.drawable.loading_default, vh.imgv_icon);
		vh.txtv_name.setText(product.getName());
		vh.txtv_price_old.setText("原价："+product.getPriceStr());
		// All three settings are the same for every row, so skipping unset ones leaves no mixed
		// styling across recycled rows.
		if(mBgDrawId != -1) {
			((LinearLayout)(vh.imgv_icon.getParent())).setBackgroundResource(mBgDrawId);
		}
		
		if(mBtnDraw != -1) {
			vh.btn_ljgm.setBackgroundResource(mBtnDraw);
		}
		
		// With no colour set, the new-price view is not written at all. Otherwise the span covers
		// the price and the slash after it. For price 25 and size 500g the text is ￥25元/500g and
		// priceStr has length 4. The span from 0 to 5 then covers ￥25元/, sized at 17dp converted
		// to pixels and in the chosen colour, and leaves the size plain.
		if(mTxtColor != -1) {
			String priceStr = "￥"+product.getPrice()+"元";
			String shoPriceStr = priceStr + "/" + product.getSize();
			SpannableString priceSpan = new SpannableString(shoPriceStr);
			priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(context, 17)), 
					0, priceStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(mTxtColor)), 
					0, priceStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			vh.txtv_price_new.setText(priceSpan);
		}
		// Stock is read only at bind time; this click handler does not check it again.
		if(Utils.isEnoughProduct(context, product)) {
			vh.btn_ljgm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] start_location = new int[2];
			    	
			    	// The button's parent must be a LinearLayout whose first child is the product
			    	// image holding a BitmapDrawable. Its bitmap, window position and size feed
			    	// the animation.
			    	ImageView imgv_rotate = (ImageView) ((LinearLayout)(v.getParent())).getChildAt(0);
			    	imgv_rotate.getLocationInWindow(start_location);
			    	
			    	int width = imgv_rotate.getWidth();
			    	int height = imgv_rotate.getHeight();
			    	
			    	imgv_rotate.buildDrawingCache();
			    	Bitmap image = ((BitmapDrawable)imgv_rotate.getDrawable()).getBitmap();
			    	
			    	if(imgvCar != null) {
			    		Utils.addMenuAnimation(product, image, null, start_location, context, imgvCar,
			    				width, height, NormalItemAdapter.this);
			    	}
				}
			});
			// recycled rows may still show the sold-out state
			vh.btn_ljgm.setVisibility(View.VISIBLE);
			vh.btn_yqg.setVisibility(View.GONE);
		} else {
			vh.btn_ljgm.setVisibility(View.GONE);
			vh.btn_yqg.setVisibility(View.VISIBLE);
		}
		
		// A new listener is made on each bind and captures this row's product, so a recycled row
		// opens the product it now shows.
		vh.imgv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailBuyActivity.class);
				intent.putExtra("productId", product.getFguid());
				intent.putExtra("actType", product.getLibrary());
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView imgv_icon;
		TextView txtv_name;
		TextView txtv_price_old;
		TextView txtv_price_new;
		Button btn_ljgm;
		Button btn_yqg;
	}

	@Override
	public void finshExte(ProductDetail product) {
		Utils.addShopCar(context, product);
	}
}
