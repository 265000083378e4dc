/*
 * Builds one row per ProductDetail with a background image, a name and a price whose number is
 * enlarged. Each getView call inflates a fresh view instead of reusing convertView. When stock
 * allows, a buy tap re-checks stock and starts Utils.addMenuAnimation toward the cart view, using
 * a dot view sized like the row image. The product is added to the cart only in this adapter's
 * finshExte callback, through Utils.addShopCar. Sold-out rows instead get the sold-out text and
 * another background on the same button, and tapping anywhere on a row opens
 * ProductDetailBuyActivity.
 */
package com.velvolor.chacha.adapter.title;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ScaleXSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;

import java.util.List;

public class NormalDgpjItemAdapter extends BaseAdapter implements Utils.AnimationFinshExteListener{

	private Context context;
	
	private List<ProductDetail> dataList = null;
	
	private ImageView imgvCar = null;

	/**
	 * Sent as the type extra to the detail screen; it stays 0 unless setType is called.
	 */
	private int type = 0;
	
	public void setType(int mType) {
		type = mType;
	}
	
	public NormalDgpjItemAdapter(Context con, List<ProductDetail> datas, ImageView imgv) {
		dataList = datas;
		context = con;
		imgvCar = imgv;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be in range.
		return dataList != null && dataList.size() > 0 ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is newly inflated, so the sold-out branch below can restyle the button without
		// undoing anything for rows that are in stock.
		View view = LayoutInflater.from(context).inflate(R.layout.normal_dgpj_item_layout, null);
		
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.llayout_container_bg_id);
		ImageView imgv_bg = (ImageView)view.findViewById(R.id.imgv_bg_id);
		TextView txtv_name = (TextView)view.findViewById(R.id.txtv_pro_name_id);
		TextView txtv_price_new = (TextView)view.findViewById(R.id.txtv_pro_price_new_id);
		Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);
		
		final ProductDetail product = dataList.get(position);
		ImageUtils.setImage(context, product.getImageUrl(), R.drawable.loading_default, imgv_bg);
		
		// The sign is at index 0, so the spans cover the whole price. For 9.9 the text ￥9.9 has
		// length 4 and the span runs from 1 to 4. The number is drawn at 16sp and 1.5 times wider,
		// while the sign keeps the view's size.
		String price = product.getPrice()+"";
		String titleStr = "￥"+price;
		SpannableString priceSpan = new SpannableString(titleStr);
		priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 16)), 
				titleStr.indexOf("￥")+1, titleStr.indexOf("￥")+price.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceSpan.setSpan(new ScaleXSpan(1.5f), 
				titleStr.indexOf("￥")+1, titleStr.indexOf("￥")+price.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtv_price_new.setText(priceSpan);
		txtv_name.setText(product.getName());
		
		if(Utils.isEnoughProduct(context, product)) {
			btn_ljgm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stock is checked again at tap time; a failed check shows a toast and adds
					// nothing.
					if(!Utils.isEnoughProduct(context, product)) {
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
						return;
					}
						int[] start_location = new int[2];
				    	
				    	// The button's parent must be a RelativeLayout whose first child is the
				    	// background image. That image's window position and size set where the
				    	// animation starts and how large it is.
				    	ImageView imgv_rotate = (ImageView) ((RelativeLayout)(v.getParent())).getChildAt(0);
				    	imgv_rotate.getLocationInWindow(start_location);
				    	
				        int width = imgv_rotate.getWidth();
				        int height = imgv_rotate.getHeight();
				        
				        // A new view with the dot drawable is used instead of a bitmap, so
				        // addMenuAnimation gets null for the image and gets this view instead.
				        ImageView dian_imgv = new ImageView(context);
				        dian_imgv.setImageResource(R.drawable.ffc602_yd_drawable);
				        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
				        dian_imgv.setLayoutParams(lp);
				    	
				    	// Without a cart view no animation starts, and this handler makes no cart
				    	// call of its own.
				    	if(imgvCar != null) {
				    		Utils.addMenuAnimation(product, null, dian_imgv, start_location, context, imgvCar, 
				    				width, height, NormalDgpjItemAdapter.this);
				    	}
				}
			});
		} else {
			// The same button is relabelled and restyled, and no click listener is set on it.
			btn_ljgm.setText(context.getResources().getString(R.string.yqg_string));
			btn_ljgm.setBackgroundResource(R.drawable.efefef_tyk_drawable);
		}

		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailBuyActivity.class);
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
		// Callback given to Utils.addMenuAnimation; it is the only place this adapter calls
		// Utils.addShopCar.
		Utils.addShopCar(context, product);
	}
}
