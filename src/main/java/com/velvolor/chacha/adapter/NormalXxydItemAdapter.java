/*
 * Lists products followed by one extra "more" cell. Positions below products.size() inflate
 * normal_xxyd_item_layout with the product's icon. The final position inflates
 * xxyd_item_more_layout, which opens the activity class given to the constructor. Tapping a
 * product's add button takes the icon bitmap and its window position and passes them to
 * Utils.addMenuAnimation, with this adapter as the finish listener; finshExte then broadcasts
 * "main.add.car" carrying the ProductDetail. The setters store optional background and text
 * styling, which is read each time a view is built.
 */
package com.velvolor.chacha.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.entity.Product;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.Utils;

import java.util.List;

public class NormalXxydItemAdapter extends BaseAdapter implements
		Utils.AnimationFinshExteListener {

	private ImageView imgv_rotate=null;
	private List<Product> products=null;

	private Activity mActivity=null;
	private ViewHolder vh=null;
	/**
	 * -1 marks each style value as unset, and only values other than -1 are applied; a color of
	 * -1, which is opaque white (0xFFFFFFFF), is therefore ignored too.
	 */
	private int mBgDraw=-1;
	private int mBgColor=-1;
	private int mTxtColor=-1;
	private Class mActionMore=null;
	
	public NormalXxydItemAdapter(Activity activity,List<Product> proList,Class actionMore){
		this.products=proList;
		this.mActivity=activity;
		this.mActionMore=actionMore;
	}
	
	@Override
	public int getCount() {
		// One slot beyond the products holds the more cell: three products give a count of 4, with
		// positions 0–2 as products and 3 as the more cell. A null or empty list gives 0, so it
		// shows no more cell either.
		return (products!=null && products.size()>0) ? products.size() +1 :0;
	}

	public void setBgDraw(int bgDraw){
		this.mBgDraw=bgDraw;
	}
	
	public void setBgColor(int bgColor){
		this.mBgColor=bgColor;
	}
	
	public void setTxtColor(int txtColor){
		this.mTxtColor=txtColor;
	} 
	
	@Override
	public Object getItem(int position) {
		// The more cell's position, equal to products.size(), gets null.
		return (products!=null && products.size()>0 && position < products.size()) ? products.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and each call inflates a fresh layout chosen by position, so a
		// row of one type is never handed back as the other.
		vh=new ViewHolder();
		if(position < products.size()){
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.normal_xxyd_item_layout, null);
			vh.imgv_show_icon=(ImageView) convertView.findViewById(R.id.imgv_pro_icon_id);
			vh.imgv_click_add=(ImageView) convertView.findViewById(R.id.imgv_add_product_id);
			vh.txtv_show_name=(TextView) convertView.findViewById(R.id.txtv_pro_name_id);
			vh.txtv_show_rl=(TextView) convertView.findViewById(R.id.txtv_pro_rl_id);
			vh.txtv_show_new_price=(TextView) convertView.findViewById(R.id.txtv_pro_price_new_id);
			vh.txtv_show_old_price=(TextView) convertView.findViewById(R.id.txtv_pro_price_old_id);
			vh.llayout_container=(LinearLayout) convertView.findViewById(R.id.llayout_view_container);
			
			vh.txtv_show_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// The icon comes from the entry; an image resource is all a Product holds.
			vh.imgv_show_icon.setImageResource(products.get(position).getImgRes());
			vh.imgv_click_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击动画
					int[] start_location = new int[2];//一个整型数组，用来存储商品图片在屏幕的X、Y坐标
					 // This depends on the button's grandparent being a LinearLayout whose first
					 // child is the product image; start_location receives that image's x and y in
					 // the window.
					 LinearLayout llayout=(LinearLayout) v.getParent().getParent();
					 ImageView imgv_rotate=(ImageView) llayout.getChildAt(0);
					 imgv_rotate.getLocationInWindow(start_location);
					 int width=imgv_rotate.getWidth();
					 int height=imgv_rotate.getHeight();
					 imgv_rotate.buildDrawingCache();
					 //这里才是真正的拿到图片：bitmap
					 Bitmap image = ((BitmapDrawable)imgv_rotate.getDrawable()).getBitmap();//要移动的图片 
					 Utils.addMenuAnimation(null,image, null, start_location,mActivity,null,width,height,NormalXxydItemAdapter.this);
				}
			});
			
			if(mBgDraw!=-1){
				vh.llayout_container.setBackgroundResource(mBgDraw);
			}
		vh.imgv_show_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detail screen with no extras, so it carries nothing about which
				// product was tapped.
				mActivity.startActivity(new Intent(mActivity,ProductDetailBuyActivity.class));
			}
		});		
		}else{
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.xxyd_item_more_layout, null);
			vh.imgv_show_icon=(ImageView) convertView.findViewById(R.id.imgv_more_id);
			vh.txtv_show_name=(TextView) convertView.findViewById(R.id.txtv_more_title_id);
			// The color goes on the LinearLayout that directly holds the more icon.
			if(mBgColor!=-1){
				((LinearLayout)vh.imgv_show_icon.getParent()).setBackgroundColor(mBgColor);
			}
			if(mTxtColor!=-1){
				vh.txtv_show_name.setTextColor(mTxtColor);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mActionMore!=null){
						mActivity.startActivity(new Intent(mActivity,mActionMore));
					}
				}
			});
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		LinearLayout llayout_container;
		ImageView imgv_show_icon;
		ImageView imgv_click_add;
		TextView txtv_show_name;
		TextView txtv_show_rl;
		TextView txtv_show_new_price;
		TextView txtv_show_old_price;
		TextView txtv_show_quat;
	}

	@Override
	public void finshExte(ProductDetail product) {
		// Wraps the ProductDetail as a Serializable extra under "addProduct" and sends it through
		// the activity as a broadcast with action "main.add.car".
		Intent intent=new Intent("main.add.car");
		Bundle bundle=new Bundle();
		bundle.putSerializable("addProduct", product);
		intent.putExtras(bundle);
		mActivity.sendBroadcast(intent);
	}
		
}
