/*
 * Adapts a list of HoteSearchKey to grid cells, each showing its key's word. getCount and getItem
 * treat a null list as empty, and getView reuses a recycled cell through the ViewHolder stored in
 * its tag.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvolor.chacha.gson.model.HoteSearchKey;
import com.velvolor.chacha.R;

import java.util.List;

/**
 * Grid of search keywords (hot searches and search history); each cell shows the keyword.
 * The list may be null, which shows nothing.
 */
public class SearchAdapter extends BaseAdapter {

	private List<HoteSearchKey> keyList = null;
	private Context context;

	public SearchAdapter(Context context, List<HoteSearchKey> keys) {
		keyList = keys;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (keyList != null ? keyList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (keyList != null ? keyList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new cell is inflated and its TextView is cached in a ViewHolder on the tag, so
		// recycled cells skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item_layout, null);
			vh = new ViewHolder();
			vh.txtv_name = (TextView) convertView.findViewById(R.id.txtv_name_id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// keyList is not null-checked here, but with a null list getCount returns 0, so no cell is
		// ever requested.
		vh.txtv_name.setText(keyList.get(position).getWord());
		return convertView;
	}

	class ViewHolder {
		TextView txtv_name;
	}
}
