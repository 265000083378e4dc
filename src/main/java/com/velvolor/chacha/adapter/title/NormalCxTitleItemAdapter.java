/*
 * Binds a list of ProductDetail items to recycled rows. Each row shows an image, a name, a
 * struck-through old price and a special price. Side images, the buy-button background and a
 * highlight colour are set once per adapter before rows are drawn. getView fills each row through
 * a ViewHolder and shows either the buy button or the sold-out button, depending on stock. A buy
 * tap re-checks stock, broadcasts the product under the action main.add.car and, if a cart
 * ImageView was given, animates the row image toward it. Tapping the image opens
 * ProductDetailBuyActivity.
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
import android.widget.Toast;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;

import java.util.List;

public class NormalCxTitleItemAdapter extends BaseAdapter implements Utils.AnimationFinshExteListener{
	
	private Context context;
	
	private List<ProductDetail> dataList = null;
	
	/**
	 * Destination view handed to Utils.addMenuAnimation; null is accepted here and checked only at
	 * click time.
	 */
	private ImageView imgvCar = null;
	
	/**
	 * Drawable resource for the buy button and colour resource for the price; -1 means not set and
	 * keeps the layout's own look.
	 */
	private int btnbg = -1;
	private int txtcolor = -1;
	
	/**
	 * Image resources for the row's left and right images, set through setLeftandRightDraw; -1
	 * leaves the layout's images in place.
	 */
	private int leftImgRes = -1;
	private int rightImgRes = -1;
	
	/**
	 * Passed as the type extra when opening the detail screen; it stays 0 unless setType is
	 * called.
	 */
	private int type = 0;
	
	public void setType(int mType) {
		type = mType;
	}
			
	public NormalCxTitleItemAdapter(Context con, List<ProductDetail> datas,int btndraw,int color, ImageView imgv) {
		dataList = datas;
		context = con;
		btnbg = btndraw;
		txtcolor = color;
		imgvCar = imgv;
	}
	
	/**
	 * Leaves btnbg and txtcolor at -1, so rows keep the layout's button background and get plain,
	 * unstyled price text.
	 */
	public NormalCxTitleItemAdapter(Context con, List<ProductDetail> datas, ImageView imgv) {
		dataList = datas;
		context = con;
		imgvCar = imgv;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}
	
	public void setLeftandRightDraw(int left, int right) {
		leftImgRes = left;
		rightImgRes = right;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be in range or List.get
		// throws.
		return dataList != null && dataList.size() > 0 ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, 	ViewGroup parent) {
		
		ViewHolder vh;
		// Views are looked up only when a row is first inflated and are cached in its tag; later
		// calls reuse the holder of the recycled row.
		if(convertView == null) {
			vh = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.fei_title_cx_item_layout, null);
			vh.imgv_icon = (ImageView)convertView.findViewById(R.id.imgv_pro_icon_id);
			vh.imgv_left_icon = (ImageView)convertView.findViewById(R.id.imgv_left_id);
			vh.imgv_right_icon = (ImageView)convertView.findViewById(R.id.imgv_right_id);
			
			vh.txtv_name = (TextView)convertView.findViewById(R.id.txtv_pro_name_id);
			vh.txtv_top_title_name = (TextView)convertView.findViewById(R.id.txtv_top_title_name_id);
			vh.txtv_price_old = (TextView)convertView.findViewById(R.id.txtv_pro_price_old_id);
			vh.txtv_price_new = (TextView)convertView.findViewById(R.id.txtv_pro_price_new_id);
			
			vh.btn_ljgm = (Button)convertView.findViewById(R.id.btn_ljgm_id);
			vh.btn_yqg = (Button)convertView.findViewById(R.id.btn_yqg_id);
			
			// Set once per inflated view, so recycled rows keep the strike-through without setting
			// it again.
			vh.txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		// These styling values are the same for every row, so skipping them when unset cannot
		// leave another row's styling behind.
		if(leftImgRes != -1) {
			vh.imgv_left_icon.setImageResource(leftImgRes);
		}
		
		if(rightImgRes != -1) {
			vh.imgv_right_icon.setImageResource(rightImgRes);
		}
		
		if(btnbg != -1) {
			vh.btn_ljgm.setBackgroundResource(btnbg);
		}
		
		final ProductDetail product = dataList.get(position);
		vh.txtv_name.setText(product.getName());
		vh.txtv_price_old.setText("原价："+product.getPriceStr());
		
		if(txtcolor != -1) {
			// The spans start just after the yuan sign and cover exactly the price digits. For
			// price 12.5 the text is 特色价：￥12.5 and the sign is at index 4. The spans then run from
			// 5 to 9, the end of the string, so only the number is enlarged to 20sp, recoloured
			// and widened 1.5 times.
			String price = product.getPrice()+"";
			String titleStr = "特色价："+"￥"+price;
			SpannableString priceSpan = new SpannableString(titleStr);
			priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 20)), titleStr.indexOf("￥")+1, titleStr.indexOf("￥")+price.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(txtcolor)), titleStr.indexOf("￥")+1, titleStr.indexOf("￥")+price.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new ScaleXSpan(1.5f), titleStr.indexOf("￥")+1, titleStr.indexOf("￥")+price.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.txtv_price_new.setText(priceSpan);
			vh.txtv_top_title_name.setTextColor(context.getResources().getColor(txtcolor));
		} else {
			vh.txtv_price_new.setText("特色价："+"￥"+product.getPrice());
		}
		
		ImageUtils.setImage(context, product.getImageUrl(), R.drawable.loading_default, vh.imgv_icon);
		// Stock is read when the row is bound, and the click listener checks it again before
		// adding.
		if(Utils.isEnoughProduct(context, product)) {
			vh.btn_ljgm.setOnClickListener(new MyOnClickListener(product));
			// recycled rows may still show the sold-out state
			vh.btn_ljgm.setVisibility(View.VISIBLE);
			vh.btn_yqg.setVisibility(View.GONE);
		} else {
			vh.btn_yqg.setVisibility(View.VISIBLE);
			vh.btn_ljgm.setVisibility(View.GONE);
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
	
	
	/**
	 * Buy-button click handler that holds the product it was bound with.
	 */
	private class MyOnClickListener implements OnClickListener {
		
		private ProductDetail mProduct;
		public MyOnClickListener(ProductDetail product) {
			this.mProduct = product;
		}
		
		@Override
		public void onClick(View v) {
			if(mProduct != null) {
				// Repeats the stock check at tap time; when the check fails it only shows a toast.
				if(!Utils.isEnoughProduct(context, mProduct)) {
					Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
				} else {
					// The added product goes out in this broadcast as a Serializable extra under
					// the key addProduct.
					Intent intent = new Intent("main.add.car");
					Bundle bundle = new Bundle();
					bundle.putSerializable("addProduct", mProduct);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
					
					int[] start_location = new int[2];
					
					// Relies on the layout: the button's grandparent must be a LinearLayout whose
					// first child is the product image. That image's window position and size set
					// the animation's start.
					ImageView imgv_rotate = (ImageView) ((LinearLayout)(v.getParent().getParent())).getChildAt(0);
					imgv_rotate.getLocationInWindow(start_location);
					
		   			int width = imgv_rotate.getWidth();
		   			int height = imgv_rotate.getHeight();
		   			
		   			imgv_rotate.buildDrawingCache();
		   			// The cast expects the image view to hold a BitmapDrawable; its bitmap becomes
		   			// the image that flies to the cart.
		   			Bitmap image = ((BitmapDrawable)imgv_rotate.getDrawable()).getBitmap();
		   			
		   		    // The broadcast above has already added the product; the animation only shows
		   		    // it flying to the cart, and is skipped with no cart view.
		   		    if(imgvCar != null) {
		    	    	Utils.addMenuAnimation(mProduct, image, null, start_location, context, imgvCar,
		    	    			width, height, NormalCxTitleItemAdapter.this);
		   		    }
				}
			}
		}
	}
	
	private class ViewHolder {
		ImageView imgv_icon;
		ImageView imgv_left_icon;
		ImageView imgv_right_icon;
		TextView txtv_name;
		TextView txtv_top_title_name;
		TextView txtv_price_old;
		TextView txtv_price_new;
		Button btn_ljgm;
		Button btn_yqg;
	}

	/**
	 * Does nothing when called back, because this adapter adds to the cart through the broadcast
	 * sent on click.
	 */
	@Override
	public void finshExte(ProductDetail product) {
	}
}
