/*
 * Lists product categories and marks the one whose string id equals the selected class id. That
 * row is black on white and its name is copied into an optional outside TextView, while every
 * other row is grey on a light background. The selection is held in selectedClassId and shows on
 * screen only after the list is redrawn.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.gson.model.SortModel;

import java.util.List;

public class KindAdapter extends BaseAdapter {

	private List<SortModel> sortList = null;
	private Context context;
	private String selectedClassId = "";
	private TextView txtv_selected;

	public KindAdapter(Context context, List<SortModel> sorts,TextView selectedText) {
		sortList = sorts;
		this.context = context;
		this.txtv_selected = selectedText;
	}

	@Override
	public int getCount() {
		return (sortList != null && sortList.size() > 0 ? sortList
				.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (sortList != null && sortList.size() > 0 ? sortList
				.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only stores the id, unlike updateData. Rows already shown keep their old colours until
	 * something redraws the list.
	 */
	public void setClassId(String classId){
		this.selectedClassId = classId;
	}
	
	public void updateData(String classId){
		this.selectedClassId = classId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xc_kind_item_layout, null);
			vh = new ViewHolder();
			vh.txtv_name = (TextView) convertView.findViewById(R.id.txtv_name_id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SortModel sortModel = sortList.get(position);
		
		// Both branches set the text colour and the background, because a recycled row may still
		// carry the other state.
		if(sortModel.getStringId().equals(selectedClassId)){
			vh.txtv_name.setTextColor(context.getResources().getColor(android.R.color.black));
			vh.txtv_name.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			// The outside label is written while rows are drawn, so it shows the selected name
			// only once the matching row has been bound.
			if(txtv_selected !=null){
				txtv_selected.setText(sortList.get(position).getName());
			}
		}else{
			vh.txtv_name.setTextColor(context.getResources().getColor(R.color.base_999999_color));
			vh.txtv_name.setBackgroundColor(context.getResources().getColor(R.color.base_F8F8F8_color));
		}
		vh.txtv_name.setText(sortModel.getName());
		return convertView;
	}

	private class ViewHolder {
		TextView txtv_name;
	}

}
