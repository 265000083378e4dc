/*
 * Binds a list of ProductDetail entries to product rows showing an image, a name and a price.
 * Tapping the image opens ProductDetailBuyActivity with the product's fguid, its library and the
 * current type. In-stock rows get a buy button that rechecks stock and starts a fly-to-cart
 * animation from the product image to imgvCar, passing this adapter as the listener whose
 * finshExte adds the product to the cart. Out-of-stock rows show btn_yqg instead.
 */
package com.velvolor.chacha.adapter.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.utils.Utils.AnimationFinshExteListener;

import java.util.List;

public class TitleTwmsItemAdapter extends BaseAdapter  implements AnimationFinshExteListener{
	private List<ProductDetail> dataList = null;
	private Context context;
	private ImageView imgvCar = null;
	/**
	 * type is read at tap time, so calling setType after binding also changes what taps on
	 * existing rows send.
	 */
	private int type = 0;
	
	public TitleTwmsItemAdapter(Context con ,List<ProductDetail> datas,ImageView imgv){
		this.dataList = datas;
		this.context = con;
		this.imgvCar = imgv;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}
                                                          
	public void setType(int mType){
		this.type = mType;
	}
	
	@Override
	public Object getItem(int position) {
		// A null or empty list yields null, while an out-of-range position on a non-empty list
		// throws from List.get.
		return dataList != null && dataList.size() > 0 ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every position without reusing convertView, so the listeners
		// capture only this row's product.
		View view = LayoutInflater.from(context).inflate(R.layout.title_twms_item_layout, null);
		ImageView imgv_icon = (ImageView) view.findViewById(R.id.imgv_pro_icon_id);
		ImageView imgv_bq = (ImageView) view.findViewById(R.id.imgv_pro_bq_id);
		TextView txtv_name = (TextView) view.findViewById(R.id.txtv_pro_name_id);
		TextView txtv_price_new = (TextView) view.findViewById(R.id.txtv_pro_price_new_id);
		Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);
		Button btn_yqg = (Button) view.findViewById(R.id.btn_yqg_id);
		final ProductDetail product = dataList.get(position);
		ImageUtils.setImage(context,product.getImageUrl(), R.drawable.loading_default, imgv_icon);
		txtv_name.setText(product.getName());
		// The price shows the raw getPrice value after the currency sign, with no size suffix.
		txtv_price_new.setText("￥"+product.getPrice());
		// Stock decides at bind time which button is visible, and is checked again on click in
		// case it changed after the row was drawn.
		if(Utils.isEnoughProduct(context, product)){
			btn_ljgm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick( final View v) {
					if(!Utils.isEnoughProduct(context, product)){
						Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
					}else{
			
						int[] start_location = new int[2];// 一个整型数组，用来存储商品图片在屏幕的X、Y坐标
				        // The animation's source image is the first child of the button's
				        // grandparent RelativeLayout, so the layout must keep the icon in that
				        // slot.
				        ImageView imgv_rotate = (ImageView) ((RelativeLayout)v.getParent().getParent()).getChildAt(0);
				        // The icon's window coordinates are the animation's start point, and its
				        // width and height are the starting size.
				        imgv_rotate.getLocationInWindow(start_location);// 获取商品图片在屏幕的X、Y坐标（这也是动画开始的坐标）
				        int width = imgv_rotate.getWidth();
				        int height = imgv_rotate.getHeight();
				        imgv_rotate.buildDrawingCache();
				        BitmapDrawable drawable = (BitmapDrawable)imgv_rotate.getDrawable();
				        Bitmap image = drawable.getBitmap();// 商品图片
				        // Without imgvCar no animation starts, so finshExte is not reached from
				        // this tap.
				        if(imgvCar != null){
				        	Utils.addMenuAnimation(product,image, null, start_location, context, imgvCar, width, height, TitleTwmsItemAdapter.this);
				        }
					}
				}
			});
		}else{
			btn_ljgm.setVisibility(View.GONE);
			btn_yqg.setVisibility(View.VISIBLE);
		}
		imgv_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductDetailBuyActivity.class);
				intent.putExtra("productId",product.getFguid());
				intent.putExtra("actType",product.getLibrary());
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		return view;
	}


	@Override
	public void finshExte(ProductDetail product) {
		Utils.addShopCar(context, product);
	}

}
