/*
 * Lists map address results, with a name line from getCityname and a detail line from getDetail.
 * Position 0 is styled as the highlighted entry with the location icon shown, while every other
 * row hides the icon and uses black and grey text.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.entity.Address;

import java.util.List;

/**
 * 
 * 地图地址列表adapter，第一项高亮并显示定位图标
 * 
 */
public class MapAddressItemsAdapter extends BaseAdapter {

	private List<Address> addressList = null;
	private Context context;

	public MapAddressItemsAdapter(Context context, List<Address> address) {
		addressList = address;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (addressList != null && addressList.size() > 0 ? addressList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (addressList != null && addressList.size() > 0 ? addressList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.map_addr_list_item_layout, null);
			vh = new ViewHolder();
			vh.txtv_addr_name = (TextView) convertView.findViewById(R.id.txtv_addrr_name);
			vh.txtv_detail = (TextView) convertView.findViewById(R.id.txtv_addrr_detail_name);
			vh.imgv_location_icon = (ImageView) convertView.findViewById(R.id.imgv_location_icon);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Both branches set the icon visibility and both text colours. Without this, a view
		// recycled from row 0 would keep its highlight when reused for a later row, and the
		// reverse.
		if (position == 0) {
			vh.imgv_location_icon.setVisibility(View.VISIBLE);
			vh.txtv_addr_name.setTextColor(context.getResources().getColor(R.color.base_FF4400_color));
			vh.txtv_detail.setTextColor(context.getResources().getColor(R.color.base_333333_color));
		} else {
			vh.imgv_location_icon.setVisibility(View.GONE);
			vh.txtv_addr_name.setTextColor(context.getResources().getColor(android.R.color.black));
			vh.txtv_detail.setTextColor(context.getResources().getColor(R.color.base_999999_color));
		}
		// Position 0 is highlighted by its place in the list, not by any field of the Address, so
		// whatever entry the caller puts first gets the icon.
		vh.txtv_addr_name.setText(addressList.get(position).getCityname());
		vh.txtv_detail.setText(addressList.get(position).getDetail());
		return convertView;
	}

	private class ViewHolder {
		TextView txtv_addr_name;
		TextView txtv_detail;
		ImageView imgv_location_icon;
	}

}
