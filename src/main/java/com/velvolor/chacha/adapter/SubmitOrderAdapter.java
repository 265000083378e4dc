/*
 * Lists ordered products with their name, "x" plus the buy count and "￥" plus the price, reusing
 * recycled rows through a ViewHolder kept as the row's tag.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.gson.model.ProductDetail;

import java.util.List;

public class SubmitOrderAdapter extends BaseAdapter {

	
	private Context context 			= null;
	private List<ProductDetail> orderList  = null;
	
	public SubmitOrderAdapter(Context con, List<ProductDetail> orders){
		this.orderList = orders;
		this.context        = con;
	}

	@Override
	public int getCount() {
		// Both a null list and an empty list give zero rows.
		if(orderList!=null && orderList.size()>0){
			return orderList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(orderList!=null && orderList.size()>0){
			return orderList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The four TextViews are looked up once per inflated row and cached in the tag; a recycled
		// row only has its text reset below.
		if(convertView==null){			
			convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_item_layout, null);
			viewHolder  = new ViewHolder();
			viewHolder.txtv_order_name   = (TextView)convertView.findViewById(R.id.txtv_pro_name_id);
			viewHolder.txtv_order_count  = (TextView)convertView.findViewById(R.id.txtv_pro_count_id);
			viewHolder.txtv_order_price  = (TextView)convertView.findViewById(R.id.txtv_pro_price_id);
			viewHolder.txtv_order_statu  = (TextView)convertView.findViewById(R.id.txtv_order_statu);
			convertView.setTag(viewHolder);
		}else{
			viewHolder  = (ViewHolder)convertView.getTag();
		}
		
		ProductDetail order = orderList.get(position);
		viewHolder.txtv_order_name.setText(order.getName());
		// A buy count of 3 shows as "x3".
		viewHolder.txtv_order_count.setText("x"+order.getBuyCount());
		viewHolder.txtv_order_price.setText("￥"+order.getPriceStr());
		
		if(!order.isIsBest()){
			order.isIsShoping();
		}
		
		return convertView;
	}

	/**
	 * Holds the views found in submit_order_item_layout for one row.
	 */
	private class ViewHolder{
		TextView txtv_order_name;  //名字
		TextView txtv_order_count; //数量
		TextView txtv_order_price; //价格
		TextView txtv_order_statu; //状态
	}
}
