/*
 * Feeds a list view of saved delivery addresses. Each row shows the receiver name, the mobile
 * number and one combined address line, and its edit icon opens EditAddressActivity for that
 * entry. Rows are recycled through a ViewHolder stored as the view tag, so getView inflates and
 * looks up child views only when no old row is passed in.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.EditAddressActivity;
import com.velvolor.chacha.gson.model.AddressInfo;

import java.util.List;

/**
 * 
 * 收货地址列表adapter
 *
 */
public class AddressAdapter extends BaseAdapter {

	private List<AddressInfo> addressList = null;
	private Context context;

	public AddressAdapter(Context context, List<AddressInfo> address) {
		addressList = address;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so the list asks getView for no
		// positions in either case.
		return (addressList != null && addressList.size() > 0 ? addressList
				.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (addressList != null && addressList.size() > 0 ? addressList
				.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.addr_manage_item_layout, null);
			vh = new ViewHolder();
			vh.txtv_addr_name = (TextView) convertView
					.findViewById(R.id.txtv_show_city_name);
			vh.txtv_phone = (TextView) convertView
					.findViewById(R.id.txtv_phone_num);
			vh.txtv_detail = (TextView) convertView
					.findViewById(R.id.txtv_detail_addr);
			vh.imgv_edit = (ImageView) convertView
					.findViewById(R.id.imgv_edit_addr);
			vh.view_left = convertView.findViewById(R.id.view_left);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.txtv_addr_name.setText(addressList.get(position).getName());
		vh.txtv_phone.setText(addressList.get(position).getMobile());
		// The three parts are joined with no separator, so city "A", address "B" and detail "C"
		// show as "ABC".
		vh.txtv_detail.setText(addressList.get(position).getCityName()
				+ addressList.get(position).getAddress()
				+ addressList.get(position).getAddressDetail());

		// The listener is set again on every bind, so a recycled row opens the address at its
		// current position, not the one it was first built for. The entry travels inside a Bundle
		// under "address", and addrType 2 is a separate extra.
		vh.imgv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", addressList.get(position));
				intent.putExtra("address", bundle);
				intent.putExtra("addrType", 2);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView txtv_addr_name;
		TextView txtv_phone;
		TextView txtv_detail;
		View view_left;
		ImageView imgv_edit;
	}

}
