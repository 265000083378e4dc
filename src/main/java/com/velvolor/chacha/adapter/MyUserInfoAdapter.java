/*
 * Binds a list of Yhq entries to rows of my_user_info_item_layout, showing each entry's name and
 * alert text, with the two child views cached in a ViewHolder kept as the row tag.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.entity.Yhq;

import java.util.List;

public class MyUserInfoAdapter extends BaseAdapter {

	private List<Yhq> yhqList=null;
	private Context context=null;

	public MyUserInfoAdapter(Context con,List<Yhq> yhqs){
		this.yhqList=yhqs;
		this.context=con;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both yield zero rows.
		return (yhqList!=null && yhqList.size()>0) ? yhqList.size() :0;
	}

	@Override
	public Object getItem(int position) {
		return (yhqList!=null && yhqList.size()>0) ? yhqList.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		// Inflate and look up the two TextViews only for a new row; a recycled row reuses the
		// holder from its tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.my_user_info_item_layout, null);
			vh=new ViewHolder();
			vh.txtv_yhq_name=(TextView) convertView.findViewById(R.id.txtv_yhq_name);
			vh.txtv_yhq_alert=(TextView) convertView.findViewById(R.id.txtv_yhq_time_alert);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// Both texts are rewritten on every call, so a recycled row never keeps the old entry's
		// values.
		vh.txtv_yhq_name.setText(yhqList.get(position).getName());
		vh.txtv_yhq_alert.setText(yhqList.get(position).getAlert());
		return convertView;
	}
	
	private class ViewHolder{
		TextView txtv_yhq_name;
		TextView txtv_yhq_alert;
	}
}
