/*
 * Shows one section per row: a banner image that opens TitleXxsgActivity with the section's id,
 * and up to three of the section's products laid out as a left slot and two right slots. Each
 * product image opens ProductDetailBuyActivity with that product's fguid, library and type 0. Rows
 * are reused through a ViewHolder kept in the tag, so every bind first empties all three slots and
 * then fills them again from the current IndexSort.
 */
package com.velvolor.chacha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.ProductDetailBuyActivity;
import com.velvolor.chacha.activity.title.TitleXxsgActivity;
import com.velvolor.chacha.gson.model.IndexSort;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.ImageUtils;

import java.util.List;

public class XxydItemAdapter extends BaseAdapter {

	/**
	 * Shared by every banner click and overwritten on each one; it holds no state between clicks.
	 */
	private Intent   intent    		    = null;	
    /**
     * Null or empty gives zero rows.
     */
    private List<IndexSort> imgList  	= null;
	private Context  context 			= null;
	
	public XxydItemAdapter(Context con, List<IndexSort> imgs){
		this.imgList = imgs;	
		this.context    = con;
	}

	@Override
	public int getCount() {
		if(imgList!=null && imgList.size()>0){
			return imgList.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(imgList!=null && imgList.size()>0){
			return imgList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null; 
		// Thirteen views are looked up only when a row is first inflated; a recycled row gets its
		// holder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.main_xxyd_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.txtv_pro_left_name = (TextView)convertView.findViewById(R.id.txtv_product_left_name_id);
			viewHolder.txtv_pro_left_gg   = (TextView)convertView.findViewById(R.id.txtv_product_left_gg_id);
			viewHolder.txtv_pro_one_name  = (TextView)convertView.findViewById(R.id.txtv_product_one_name_id);
			viewHolder.txtv_pro_one_gg    = (TextView)convertView.findViewById(R.id.txtv_product_one_gg_id);
			viewHolder.txtv_pro_two_name  = (TextView)convertView.findViewById(R.id.txtv_product_two_name_id);
			viewHolder.txtv_pro_two_gg    = (TextView)convertView.findViewById(R.id.txtv_product_two_gg_id);

		    viewHolder.txtv_kind_left     = (TextView)convertView.findViewById(R.id.txtv_kind_left_id);
			viewHolder.txtv_kind_one      = (TextView)convertView.findViewById(R.id.txtv_kind_one_id);
			viewHolder.txtv_kind_two      = (TextView)convertView.findViewById(R.id.txtv_kind_two_id);
			
			viewHolder.imgv_top_icon = (ImageView)convertView.findViewById(R.id.imgv_top_img_icon);
			viewHolder.imgv_left_icon= (ImageView)convertView.findViewById(R.id.imgv_left_img_icon);
			viewHolder.imgv_right_one_icon= (ImageView)convertView.findViewById(R.id.imgv_right_img_1_icon);
			viewHolder.imgv_right_two_icon= (ImageView)convertView.findViewById(R.id.imgv_right_img_2_icon);
		    convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final IndexSort sort = imgList.get(position);
		// The banner uses its own loading_default_banner placeholder, unlike the product slots.
		ImageUtils.setImage(context, sort.getImageUrl(), R.drawable.loading_default_banner, viewHolder.imgv_top_icon);
		
		List<ProductDetail> productList = sort.getFreshCompany();
		// A reused row is emptied first, so the slots this section has no product for show and
		// open nothing of the row's earlier section.
		for(TextView txtv : new TextView[]{viewHolder.txtv_kind_left, viewHolder.txtv_pro_left_name, viewHolder.txtv_pro_left_gg,
				viewHolder.txtv_kind_one, viewHolder.txtv_pro_one_name, viewHolder.txtv_pro_one_gg,
				viewHolder.txtv_kind_two, viewHolder.txtv_pro_two_name, viewHolder.txtv_pro_two_gg}){
			txtv.setText("");
		}
		for(ImageView imgv : new ImageView[]{viewHolder.imgv_left_icon, viewHolder.imgv_right_one_icon, viewHolder.imgv_right_two_icon}){
			ImageUtils.setImage(context, null, R.drawable.loading_default, imgv);
			imgv.setOnClickListener(null);
		}
		// Index 0 fills the left slot, 1 the first right slot and 2 the second right slot; the
		// row has no slot for a fourth or later product.
		if(productList!=null){
			for(int i=0; i<productList.size(); i++){
				// The final copy is what each slot's click listener captures, so each slot opens
				// the product it shows and not the last one in the loop.
				final ProductDetail product = productList.get(i);
				// Two products fill the left slot and the first right slot, and the second right
				// slot stays in the empty state set above.
				if(i==0){
					viewHolder.txtv_kind_left.setText(product.getClassId());
					viewHolder.txtv_pro_left_name.setText(product.getName());
					viewHolder.txtv_pro_left_gg.setText(product.getSize());
					ImageUtils.setImage(context, product.getImageUrl(), R.drawable.loading_default, viewHolder.imgv_left_icon);
					viewHolder.imgv_left_icon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) { 
							// The detail screen receives the fguid as productId, the library as
							// actType and a fixed type of 0; the other two slots send the same
							// extras.
							Intent intent = new Intent(context,ProductDetailBuyActivity.class);
							intent.putExtra("productId", product.getFguid());
							intent.putExtra("actType", product.getLibrary());
							intent.putExtra("type", 0); 
							context.startActivity(intent);
						}
					});
					
				}else if(i==1){
					viewHolder.txtv_kind_one.setText(product.getClassId());
					viewHolder.txtv_pro_one_name.setText(product.getName());
					viewHolder.txtv_pro_one_gg.setText(product.getSize());
					ImageUtils.setImage(context, product.getImageUrl(), R.drawable.loading_default, viewHolder.imgv_right_one_icon); 
					viewHolder.imgv_right_one_icon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) { 
							Intent intent = new Intent(context,ProductDetailBuyActivity.class);
							intent.putExtra("productId", product.getFguid());
							intent.putExtra("actType", product.getLibrary());
							intent.putExtra("type", 0); 
							context.startActivity(intent);
						}
					});
					
				}else if(i==2){
					viewHolder.txtv_kind_two.setText(product.getClassId());
					viewHolder.txtv_pro_two_name.setText(product.getName());
					viewHolder.txtv_pro_two_gg.setText(product.getSize());
					ImageUtils.setImage(context, product.getImageUrl(), R.drawable.loading_default, viewHolder.imgv_right_two_icon);
					viewHolder.imgv_right_two_icon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) { 
							Intent intent = new Intent(context,ProductDetailBuyActivity.class);
							intent.putExtra("productId", product.getFguid());
							intent.putExtra("actType", product.getLibrary());
							intent.putExtra("type", 0); 
							context.startActivity(intent);
						}
					});
				}
			}
		}
		
		// The listener is replaced on each bind and captures this row's sort, so a reused row
		// opens the section it now shows.
		viewHolder.imgv_top_icon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				intent = new Intent(context, TitleXxsgActivity.class);
				intent.putExtra("actId", sort.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	
	/**
	 * Holds the banner, the three product images, and the class, name and size texts for each of
	 * the three slots.
	 */
	private class ViewHolder{
		TextView txtv_pro_left_name;
		TextView txtv_pro_left_gg;
		TextView txtv_pro_one_name; 
		TextView txtv_pro_one_gg;
		TextView txtv_kind_left;
		TextView txtv_kind_one;
		TextView txtv_pro_two_name;
		TextView txtv_pro_two_gg;
		TextView txtv_kind_two;
		ImageView imgv_top_icon; 
		ImageView imgv_left_icon;
		ImageView imgv_right_one_icon;
		ImageView imgv_right_two_icon;
	}
}
