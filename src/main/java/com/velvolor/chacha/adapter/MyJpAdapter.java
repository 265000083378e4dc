/*
 * Feeds a list with one card per ZjObject prize entry, inflating my_jp_item_layout and caching its
 * child views in a ViewHolder stored as the row's tag. Each row shows a validity range built from
 * the entry's add date. A DateUtils check on the derived end date picks one of two styles: brown
 * text with the yellow badge and hidden markers, or grey text, a grey badge and a visible "已过期"
 * label. The constructor keeps the caller's list reference, so changes to that list show once the
 * owner calls notifyDataSetChanged.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.gson.model.ZjObject;
import com.velvolor.chacha.utils.DateUtils;

import java.util.List;

public class MyJpAdapter extends BaseAdapter {

	private List<ZjObject> zjList=null;
	private Context context=null;

	public MyJpAdapter(Context con,List<ZjObject> zjs){
		this.zjList=zjs;
		this.context=con;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so no row is requested for either.
		return (zjList!=null && zjList.size()>0) ? zjList.size() :0;
	}

	@Override
	public Object getItem(int position) {
		return (zjList!=null && zjList.size()>0) ? zjList.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only once per inflated row.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.my_jp_item_layout, null);
			vh=new ViewHolder();
			vh.txtv_yhq_jine=(TextView) convertView.findViewById(R.id.txtv_yhq_jine);
			vh.txtv_is_ky=(TextView) convertView.findViewById(R.id.txtv_is_ky);
			vh.txtv_check_isuse=(TextView) convertView.findViewById(R.id.txtv_check_isuse);
			vh.txtv_yhq_title=(TextView) convertView.findViewById(R.id.txtv_yhq_title);
			vh.txtv_yhq_end_time=(TextView) convertView.findViewById(R.id.txtv_yhq_end_time);
			vh.txtv_yhq_des=(TextView) convertView.findViewById(R.id.txtv_yhq_des);
			vh.llayout_left_round=(LinearLayout) convertView.findViewById(R.id.llayout_left_rount_id);
			vh.view_right_1=convertView.findViewById(R.id.view_right_top_line_1);
			vh.view_right_2=convertView.findViewById(R.id.view_right_top_line_2);
			
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		ZjObject zj=zjList.get(position);
		//判断优惠券是否能用
		vh.txtv_yhq_end_time.setText("有效期:"+DateUtils.getCurrentSysTimeToStr2(zj.getAddDates())+" - "+DateUtils.getDate(zj.getAddDates(),1));
		// Both branches set the same visibility, colors and badge, so a recycled row never keeps
		// the previous entry's look.
		if(DateUtils.isAfterAndSysTime(DateUtils.getDate(zj.getAddDates(),1))){
			//能使用
			vh.txtv_is_ky.setVisibility(View.GONE);
			vh.txtv_yhq_title.setTextColor(context.getResources().getColor(R.color.base_896C4C_color));
			vh.txtv_yhq_end_time.setTextColor(context.getResources().getColor(R.color.base_896C4C_color));
			vh.txtv_yhq_des.setTextColor(context.getResources().getColor(R.color.base_896C4C_color));
			vh.llayout_left_round.setBackgroundResource(R.drawable.ffdc2c_yk_drawable);
			vh.txtv_check_isuse.setVisibility(View.GONE);
		}else{
			 //已过期，不能使用
			vh.txtv_is_ky.setVisibility(View.VISIBLE);
			vh.txtv_yhq_title.setTextColor(context.getResources().getColor(R.color.base_9A9A9A_color));
			vh.txtv_yhq_end_time.setTextColor(context.getResources().getColor(R.color.base_9A9A9A_color));
			vh.txtv_yhq_des.setTextColor(context.getResources().getColor(R.color.base_9A9A9A_color));
			vh.llayout_left_round.setBackgroundResource(R.drawable.d6d6d6_yk_drawable);
			vh.txtv_check_isuse.setVisibility(View.VISIBLE);
			vh.txtv_check_isuse.setText("已过期");
		}
		// Quantity and title are fixed text; only the description comes from the entry.
		vh.txtv_yhq_jine.setText("1件");
		vh.txtv_yhq_title.setText("中奖奖品(重庆)");
		vh.txtv_yhq_des.setText(zj.getLuckyProductName());
				return convertView;
	}
	
	private class ViewHolder{
		LinearLayout llayout_left_round;
		TextView txtv_yhq_jine;
		TextView txtv_is_ky;
		TextView txtv_check_isuse;
		TextView txtv_yhq_title;
		TextView txtv_yhq_end_time;
		TextView txtv_yhq_des;
		View view_right_1;
		View view_right_2;
	}
}
