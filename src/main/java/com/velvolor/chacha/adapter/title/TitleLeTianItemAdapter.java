/*
 * Binds a list of ProductDetail entries to product rows. Each row shows the image on the left for
 * even positions and on the right for odd ones, plus the name, the size, a struck-through old
 * price and a new price. Tapping either image opens ProductDetailBuyActivity with the product's
 * fguid, its library and the current type. Tapping the buy button rechecks stock, then starts a
 * fly-to-cart animation from the visible image to imgvCar, passing this adapter as the listener
 * whose finshExte adds the product to the cart. Out-of-stock rows show btn_yqg in place of the buy
 * button.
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
import com.velvolor.chacha.utils.Utils.AnimationFinshExteListener;

import java.util.List;

public class TitleLeTianItemAdapter extends BaseAdapter implements OnClickListener, AnimationFinshExteListener{
	/**
	 * When dataList is null, getCount reports 0 rows, so getView is never asked for a position.
	 */
	private List<ProductDetail> dataList = null;
	private Context context;
	/**
	 * imgvCar is the animation's target; when it is null, a buy tap still rechecks stock but
	 * starts no animation.
	 */
	private ImageView imgvCar = null;
	/**
	 * -1 marks btnbg and txtcolor as unset, and the three-argument constructor leaves them that
	 * way; getView then keeps the layout's own button background and the plain price text.
	 */
	private int btnbg = -1;
	private int txtcolor = -1;
	/**
	 * type is read when an image is tapped, not when the row is built, so a later setType call
	 * also affects rows already on screen.
	 */
	private int type = 0;
	
	public TitleLeTianItemAdapter(Context con,List<ProductDetail> datas,int btnBg,int txtColor,ImageView imgv){
		this.dataList = datas;
		this.context = con;
		this.btnbg = btnBg;
		this.txtcolor = txtColor;
		this.imgvCar = imgv;
	}
	
	public TitleLeTianItemAdapter(Context con ,List<ProductDetail> datas,ImageView imgv){
		this.dataList = datas;
		this.context = con;
		this.imgvCar = imgv;
	}
	
	@Override
	public int getCount() {
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null, while an out-of-range position on a non-empty list
		// throws from List.get.
		return dataList != null && dataList.size() > 0 ? dataList.get(position) : null;
	}

	public void setType(int mType){
		this.type = mType;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each listener
		// below captures only this row's product.
		View view = LayoutInflater.from(context).inflate(R.layout.title_le_tian_item_layout, null);
		ImageView imgv_pro_left_icon = (ImageView) view.findViewById(R.id.imgv_pro_left_icon_id);
		ImageView imgv_pro_right_icon = (ImageView) view.findViewById(R.id.imgv_pro_right_icon_id);
		TextView txtv_name = (TextView) view.findViewById(R.id.txtv_pro_name_id);
		TextView txtv_gg = (TextView) view.findViewById(R.id.txtv_pro_gg_id);
		TextView txtv_price_old = (TextView) view.findViewById(R.id.txtv_pro_price_old_id);
		TextView txtv_price_new = (TextView) view.findViewById(R.id.txtv_pro_price_new_id);
		Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);
		Button btn_yqg = (Button) view.findViewById(R.id.btn_yqg_id);
		// Paint.setFlags replaces all of the paint's flags with just the strike-through flag.
		txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		final ProductDetail product = dataList.get(position);
		if(btnbg != -1){
			btn_ljgm.setBackgroundResource(btnbg);
		}
		// Rows alternate sides: row 0 shows its image on the left, row 1 on the right, row 2 on
		// the left again.
		if(position % 2 == 0){
			imgv_pro_left_icon.setVisibility(View.VISIBLE);
			imgv_pro_right_icon.setVisibility(View.GONE);
			ImageUtils.setImage(context,product.getImageUrl(), R.drawable.loading_default, imgv_pro_left_icon);
		}else{
			imgv_pro_left_icon.setVisibility(View.GONE);
			imgv_pro_right_icon.setVisibility(View.VISIBLE);
			ImageUtils.setImage(context,product.getImageUrl(), R.drawable.loading_default, imgv_pro_right_icon);
		}
		txtv_name.setText(product.getName());
		txtv_price_old.setText("￥"+product.getPriceStr()+"元/"+product.getSize());
		txtv_price_new.setText("￥"+product.getPriceStr());
		txtv_gg.setText(product.getSize());
		// When a colour resource was given, the plain new-price text set above is replaced by a
		// styled label built from getPrice.
		if(txtcolor != -1){
			String price = product.getPrice()+"";
			String titleStr = "特色价："+"￥"+price;
		    SpannableString priceSpan = new SpannableString(titleStr);  
		    // The spans cover only the price digits after the currency sign; the label before it
		    // is four characters, so the sign sits at index 4, and a price string "12.5" gets the
		    // range 5 to 9, which is enlarged to 20sp, coloured and stretched to 1.5 times its
		    // width.
		    priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 20)), titleStr.indexOf("￥")+1, titleStr.indexOf("￥")+price.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    priceSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(txtcolor)), titleStr.indexOf("￥")+1, titleStr.indexOf("￥")+price.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    priceSpan.setSpan(new ScaleXSpan(1.5f), titleStr.indexOf("￥")+1, titleStr.indexOf("￥")+price.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtv_price_new.setText(priceSpan);
		}
		imgv_pro_left_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(product != null){
					Intent intent = new Intent(context,ProductDetailBuyActivity.class);
					intent.putExtra("productId",product.getFguid());
					intent.putExtra("actType",product.getLibrary());
					intent.putExtra("type", type);
					context.startActivity(intent);
				}
			}
		});
		imgv_pro_right_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(product != null){
					Intent intent = new Intent(context,ProductDetailBuyActivity.class);
					intent.putExtra("productId",product.getFguid());
					intent.putExtra("actType",product.getLibrary());
					intent.putExtra("type", type);
					context.startActivity(intent);
				}
			}
		});
		// Stock is checked once while binding, to choose which button shows, and again inside the
		// click, because stock can change between drawing the row and tapping it.
		if(Utils.isEnoughProduct(context, product)){
			btn_ljgm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					if(!Utils.isEnoughProduct(context, product)){
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
					}else{
						int[] start_location = new int[2];// 一个整型数组，用来存储商品图片在屏幕的X、Y坐标
				        // The image is found through the layout structure: the first child of the
				        // button's grandparent is the left image, but on odd rows that image is
				        // GONE, so the last child, the right image, is used instead.
				        ImageView imgv_rotate = (ImageView) ((LinearLayout)v.getParent().getParent()).getChildAt(0);
				        if(imgv_rotate.getVisibility() == View.GONE){
				        	int count = ((LinearLayout)v.getParent().getParent()).getChildCount();
				        	imgv_rotate = (ImageView) ((LinearLayout)v.getParent().getParent()).getChildAt(count-1);
				        }
				        // The image's window coordinates become the animation's starting point,
				        // and its width and height become the starting size.
				        imgv_rotate.getLocationInWindow(start_location);// 获取商品图片在屏幕的X、Y坐标（这也是动画开始的坐标）
				        int width = imgv_rotate.getWidth();
				        int height = imgv_rotate.getHeight();
				        imgv_rotate.buildDrawingCache();
				        BitmapDrawable drawable = (BitmapDrawable)imgv_rotate.getDrawable();
				        Bitmap image = drawable.getBitmap();// 商品图片
				        if(imgvCar != null){
				        	Utils.addMenuAnimation(product,image, null, start_location, context, imgvCar, width, height, TitleLeTianItemAdapter.this);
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
		Utils.addShopCar(context, product);
	}

}
