/*
 * Shows a list of products, each with a quantity stepper, followed by one extra footer row built
 * from a separate layout. getView fills each product row from a ProductDetail and reads the
 * current count from the shared Constants.shopCarMap, keyed by the product's fguid. Tapping plus
 * raises the shown count and starts Utils.addMenuAnimation with this adapter as its listener, and
 * finshExte then broadcasts "main.add.car" with the product. Tapping minus broadcasts
 * "main.jian.car" and lowers the shown count, and tapping the row broadcasts
 * "select.position.action" with its position.
 */
package com.velvolor.chacha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;

import java.util.List;

public class SongKindItemAdapter extends BaseAdapter implements Utils.AnimationFinshExteListener {

	private Context context 				 = null;	
	/**
	 * A null list gives zero rows, so getView is never called while it is null.
	 */
	private List<ProductDetail> productList  = null;
	
	public SongKindItemAdapter(Context con, List<ProductDetail> products){
		this.productList = products;	
		this.context     = con;
	}

	@Override
	public int getCount() {
		if(productList!=null){
			// The extra row is the footer: 5 products give 6 rows, an empty list gives only the
			// footer, and getView sends position == size to the footer layout.
			return productList.size()<=0 ? 1 : productList.size()+1;
		}else{
			return 0;
		}
	}
	
	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setProductList(List<ProductDetail> proList){
		this.productList = proList;
	}

	@Override
	public Object getItem(int position) {
		if(productList!=null && productList.size()>0){
			return productList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		if(productList.size()==position){
			return LayoutInflater.from(context).inflate(R.layout.xc_bottom_logo_layout, null);
		}
		
		// A new row is inflated on every call and convertView is ignored, so a recycled footer
		// view never stands in for a product row and no listener bound to an earlier product stays
		// attached.
		convertView = LayoutInflater.from(context).inflate(R.layout.song_kind_item_layout, null);
		final ProductDetail product = productList.get(position);
		final TextView txtv_jing_id      = (TextView)convertView.findViewById(R.id.txtv_jing_id);
		final TextView txtv_jin_id       = (TextView)convertView.findViewById(R.id.txtv_jin_id); 	
		final TextView txtv_dai_id       = (TextView)convertView.findViewById(R.id.txtv_dai_id); 
		final TextView txtv_bhz_id       = (TextView)convertView.findViewById(R.id.txtv_bhz_id); 
		final TextView txtv_count        = (TextView)convertView.findViewById(R.id.txtv_count_id); 
		final TextView txtv_show_name_id = (TextView)convertView.findViewById(R.id.txtv_show_name_id); 
		final TextView txtv_bei_id       = (TextView)convertView.findViewById(R.id.txtv_bei_id); 
		final TextView txtv_quar_id      = (TextView)convertView.findViewById(R.id.txtv_quar_id); 
		final TextView txtv_price_yes_id = (TextView)convertView.findViewById(R.id.txtv_price_yes_id);
		final TextView txtv_price_no_id  = (TextView)convertView.findViewById(R.id.txtv_price_no_id); 
		final ImageView imgv_show_icon     = (ImageView)convertView.findViewById(R.id.imgv_show_icon); 
		final ImageView imgv_add_order_id  = (ImageView)convertView.findViewById(R.id.imgv_add_order_id); 
		final ImageView imgv_jian_order_id = (ImageView)convertView.findViewById(R.id.imgv_jian_order_id);
		
		txtv_price_no_id.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
		txtv_show_name_id.setText(product.getName());
		txtv_price_yes_id.setText("￥"+product.getPriceStr());
		txtv_price_no_id.setText("￥"+product.getPriceStr());
		txtv_quar_id.setText(product.getSize());
		
		// When the product is not in the cart, the count is reset to "0" and both count and minus
		// are made INVISIBLE, which keeps their space so the row does not shift when they slide
		// in.
		if(Constants.shopCarMap!=null && Constants.shopCarMap.containsKey(product.getFguid())){
			txtv_count.setText(Constants.shopCarMap.get(product.getFguid()).getBuyCount()+"");
		    imgv_jian_order_id.setVisibility(View.VISIBLE);
		    txtv_count.setVisibility(View.VISIBLE);
		}else{
			txtv_count.setText("0");
			imgv_jian_order_id.setVisibility(View.INVISIBLE);
			txtv_count.setVisibility(View.INVISIBLE);
		}
		
		if(!product.isIsDirect()){
			txtv_jing_id.setVisibility(View.VISIBLE);
		}else{
			txtv_jing_id.setVisibility(View.GONE);
		}
		if(product.isIsImport()){
			txtv_jin_id.setVisibility(View.VISIBLE);
		}else{
			txtv_jin_id.setVisibility(View.GONE);
		}
		if(product.isIsShoping()){
			txtv_dai_id.setVisibility(View.VISIBLE);
		}else{
			txtv_dai_id.setVisibility(View.GONE);
		}
		ImageUtils.setImage(context, product.getImageUrl(), R.drawable.loading_default, imgv_show_icon);
		
		// Without enough product no listeners are set; the stepper's container is hidden and
		// txtv_bhz_id is shown in its place.
		if(Utils.isEnoughProduct(context, product)){
			imgv_add_order_id.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// The check is run again at click time rather than trusting the bind-time
					// result; on failure the row switches to the same hidden-stepper state as the
					// outer else.
					if(Utils.isEnoughProduct(context, product)){
						// The count is kept only as the TextView's text, which this adapter always
						// sets to a decimal integer, so parseInt reads it back.
						int count = Integer.parseInt(txtv_count.getText()+"");
						count++;
						Log.e("mrwang", ">>>>>>>>>>count>>>>>"+count);
						txtv_count.setText(count+"");
						// Going from 0 to 1, the count and minus are still hidden, so they are
						// slid in with type 1.
						if(txtv_count.getVisibility()!=View.VISIBLE){
							transaletView(1, imgv_add_order_id, imgv_jian_order_id, txtv_count);							
						}
						
						int[] start_location = new int[2];
						// Climbs four parent levels to the LinearLayout whose first child is the
						// product image, which ties this code to the nesting in
						// song_kind_item_layout.
						LinearLayout parentView     = (LinearLayout) v.getParent().getParent().getParent().getParent();
						ImageView imgv_rotate       = (ImageView) parentView.getChildAt(0);
						imgv_rotate.getLocationInWindow(start_location);
						int width  = imgv_rotate.getWidth();
						int height = imgv_rotate.getHeight();
						imgv_rotate.buildDrawingCache();
						// The image's bitmap, window position and size feed the fly animation; the
						// cast needs the image's drawable to be a BitmapDrawable.
						Bitmap image = ((BitmapDrawable)imgv_rotate.getDrawable()).getBitmap();
						// Checked a third time after the increment, so the stepper is hidden as
						// soon as the last available unit has been taken.
						if(!Utils.isEnoughProduct(context, product)){
							LinearLayout parent_add = (LinearLayout)imgv_add_order_id.getParent();
							parent_add.setVisibility(View.GONE);
							txtv_bhz_id.setVisibility(View.VISIBLE);
						}
						// The cart itself is not changed here; the add broadcast goes out from
						// finshExte when Utils calls back this adapter.
						Utils.addMenuAnimation(product, image, null, start_location, context, null,width,height,SongKindItemAdapter.this);
					}else{
						LinearLayout parent_add = (LinearLayout)imgv_add_order_id.getParent();
						parent_add.setVisibility(View.GONE);
						txtv_bhz_id.setVisibility(View.VISIBLE);
					}
				}
			});
			
			
			imgv_jian_order_id.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// The removal broadcast is sent before the count is checked, so it goes out
					// even when the shown count is already 0.
					Intent intent = new Intent("main.jian.car");
					intent.putExtra("proFguid", product.getFguid());
					context.sendBroadcast(intent);
					
					int count = Integer.parseInt(txtv_count.getText()+"");
					if(count>0){
						count--;
						txtv_count.setText(count+"");
						// The visibility test keeps the slide-out from running a second time on a
						// count that is already hidden.
						if(count == 0 && txtv_count.getVisibility()==View.VISIBLE){
							transaletView(2, imgv_add_order_id, imgv_jian_order_id, txtv_count);
						}
					}
				}
			});
		}else{
			LinearLayout parent_add = (LinearLayout)imgv_add_order_id.getParent();
			parent_add.setVisibility(View.GONE);
			txtv_bhz_id.setVisibility(View.VISIBLE);
		}
		
		
		
		//单点产品展示当前产品信息
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
			    // Receivers get only the row index, which matches the position in productList.
			    Intent intent = new Intent("select.position.action");
			    intent.putExtra("choosePosition", position);
			    context.sendBroadcast(intent);
			}
		});
		
		
		return convertView;
	}
	
	
    
    /**
     * Slides the minus button and count horizontally by the add button's window x in pixels: type
     * 1 moves them from x=600 (button at 600) back to their place over 200 ms, and any other type
     * moves them from their place out to 600. Both views are shown when the animation starts, and
     * only the slide-out hides them at its end.
     */
    private void transaletView(final int type,final ImageView imgvAdd,final ImageView imgvJian,final TextView txtv){
    	int[] addLocation = new int[2];
		imgvAdd.getLocationInWindow(addLocation);
		
		TranslateAnimation translate;
		if(type == 1){
			translate = new TranslateAnimation(addLocation[0], 0, 0, 0);
		}else{
			translate = new TranslateAnimation(0, addLocation[0], 0, 0);
		}
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		// With fill-after off, the views snap back to their layout position when the animation
		// ends, where type 2 has already hidden them.
		translate.setFillAfter(false);
		translate.setDuration(200);
		translate.setRepeatCount(0);
		translate.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation){
				if(type == 2){
					imgvJian.setVisibility(View.INVISIBLE);
					txtv.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation){ }
			@Override
			public void onAnimationStart(Animation animation){
				imgvJian.setVisibility(View.VISIBLE);
				txtv.setVisibility(View.VISIBLE);
			}
		});
		// One animation object drives both views so they move together.
		imgvJian.startAnimation(translate);
		txtv.startAnimation(translate);
    }


	@Override
	public void finshExte(ProductDetail product) {
		Intent intent = new Intent("main.add.car");
		Bundle bundle = new Bundle();
		bundle.putSerializable("addProduct", product);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

}
