/*
 * Builds the main page's category sections, each with a section name, a large banner image, a
 * "more" link and a GridView of products. Every bind creates a fresh MainHotSaleAdapter for the
 * section's product list in bottom mode with no cart icon. The "more" link hands off to other
 * screens through broadcasts, and the banner starts the activity class stored on the title.
 */
package com.velvolor.chacha.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.entity.Title;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.Utils;

import java.util.List;

public class MainSortAdapter extends BaseAdapter {

	private List<Title> titleList = null;
	private Context context;

	public MainSortAdapter(Context context, List<Title> titles) {
		titleList = titles;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (titleList != null && titleList.size() > 0 ? titleList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed position instead of null.
		return (titleList != null ? titleList.get(position) : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_sort_item_layout, null);
			vh = new ViewHolder();
			vh.txtv_more_sg = (TextView) convertView.findViewById(R.id.txtv_more_sg);
			vh.txtv_sort_name = (TextView) convertView.findViewById(R.id.txtv_sort_name_id);
			vh.gridv_show_data = (GridView) convertView.findViewById(R.id.gridv_show_three_product_id);
			vh.imgv_top_img = (ImageView) convertView.findViewById(R.id.imgv_top_big_img); 
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final Title title = titleList.get(position);
		vh.txtv_sort_name.setText(title.getSortName());
		ImageUtils.setImage(context, title.getBigImg(),R.drawable.loading_default_banner, vh.imgv_top_img) ;

		// The context is cast to Activity, so this adapter must be constructed with an Activity
		// context.
		MainHotSaleAdapter hotAdapter = new MainHotSaleAdapter((Activity) context, title.getProductList(),true,null);
		hotAdapter.setType(0);
		vh.gridv_show_data.setAdapter(hotAdapter);
		//查看更多
		vh.txtv_more_sg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(title.getType() == 2){//2 预购
					context.sendBroadcast(new Intent("main.yuding"));
				}else{
					//查看更多，发送广播
					Intent intent = new Intent("song.position.action");
					intent.putExtra("classId", title.getProductClassStringId());
					// Sections other than type 2 send two broadcasts: "main.xiaochao" with no
					// extras, then "song.position.action" carrying the section's string class id
					// as "classId".
					context.sendBroadcast(new Intent("main.xiaochao"));
					context.sendBroadcast(intent);
				}
			}
		});
		//最上面的推荐图片点击
		vh.imgv_top_img.setOnClickListener(new View.OnClickListener() {
							
			@Override
			public void onClick(View v) {
				// The banner opens the activity class stored on the title and passes its id as
				// "actId". A null title or a null class only logs the title instead.
				if(titleList.get(position) != null && titleList.get(position).getmClass() !=null){
					Intent intent = new Intent(context, titleList.get(position).getmClass());
					intent.putExtra("actId", titleList.get(position).getId());
					context.startActivity(intent);
				}else{
					Utils.priteDeprecation("点击异常l"+titleList.get(position));
				}
				
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView txtv_more_sg;
		TextView txtv_sort_name;
		GridView gridv_show_data;
		ImageView imgv_top_img;
		TextView txtv_price_no;
	}
}
