/*
 * Lists Product entries in one of two layouts chosen by type. getView itself sets only the
 * strike-through flag and the click listeners. Both buttons route to this adapter's onClick, which
 * takes the row's image, its window position and its size, and starts Utils.addMenuAnimation
 * toward imgvCar. The animation is given a null product, and finshExte forwards whatever
 * ProductDetail the callback supplies to Utils.addCarToRight.
 */
package com.velvolor.chacha.adapter.title;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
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
import com.velvolor.chacha.entity.Product;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.utils.Utils.AnimationFinshExteListener;

import java.util.List;

public class FeiTitleItemAdapter extends BaseAdapter implements OnClickListener, AnimationFinshExteListener{

	private List<Product> dataList = null;
	
	private Context context;
	
	/**
	 * A value of 1 selects the hot layout; any other value selects the other layout.
	 */
	private int type = 1;
	
	private ImageView imgvCar = null;
	
	public FeiTitleItemAdapter(Context con,List<Product> datas,int showType,ImageView imgv){
		dataList = datas;
		context = con;
		type = showType;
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
		if(type == 1){
			view = LayoutInflater.from(context).inflate(R.layout.fei_title_hot_item_layout, null);
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.fei_title_other_item_layout, null);
		}
		
		ImageView imgv_icon = (ImageView) view.findViewById(R.id.imgv_pro_icon_id);
		TextView txtv_name = (TextView) view.findViewById(R.id.txtv_pro_name_id);
		TextView txtv_price_old = (TextView) view.findViewById(R.id.txtv_pro_price_old_id);
		TextView txtv_price_new = (TextView) view.findViewById(R.id.txtv_pro_price_new_id);
		Button btn_ljgm = (Button) view.findViewById(R.id.btn_ljgm_id);
		Button btn_yqg = (Button) view.findViewById(R.id.btn_yqg_id);
		
		txtv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
		// Both buttons share one handler, which tells the two layouts apart only by the button's
		// tag.
		btn_ljgm.setOnClickListener(this);
		btn_yqg.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		int[] start_location = new int[2];// 一个整型数组，用来存储商品图片在屏幕的X、Y坐标  
		ImageView imgv_rotate = null;
		// A button tagged "heng" sits one level deeper, so the row is its grandparent; any other
		// tag uses the direct parent. In both cases the row's first child must be an ImageView. A
		// button with no tag throws NullPointerException here.
		if(v.getTag().equals("heng")){
			LinearLayout llay = (LinearLayout) v.getParent().getParent();
			imgv_rotate = (ImageView) llay.getChildAt(0);
		}else{
			LinearLayout llay = (LinearLayout) v.getParent();
			imgv_rotate = (ImageView) llay.getChildAt(0);
		}
		
		// The image's window coordinates become the animation's starting point.
		imgv_rotate.getLocationInWindow(start_location);// 获取商品图片在屏幕的X、Y坐标（这也是动画开始的坐标）
		int width = imgv_rotate.getWidth();
		int height = imgv_rotate.getHeight();
		imgv_rotate.buildDrawingCache();
		Bitmap image =((BitmapDrawable)imgv_rotate.getDrawable()).getBitmap();
		if(imgvCar != null){
			// No product is passed, so the product that reaches finshExte comes only from the
			// animation callback.
			Utils.addMenuAnimation(null, image, null, start_location, context, imgvCar, width, height,FeiTitleItemAdapter.this);
		}
	}

	@Override
	public void finshExte(ProductDetail product) {
		Utils.addCarToRight(product, context, imgvCar);
	}
}
