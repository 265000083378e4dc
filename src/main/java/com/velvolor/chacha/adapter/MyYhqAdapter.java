/*
 * Renders each Yhq coupon as a ticket-style row from my_yhq_item_layout, caching eleven child
 * views in a ViewHolder kept as the row's tag. For every position, DateUtils.isAfterAndSysTime on
 * the coupon's end date picks one of two complete styles. The usable style has yhq_*_yes halves,
 * brown text and divider lines, a yellow badge, a light title background and hidden status
 * markers. The unusable style has yhq_*_no halves, grey text and lines, a grey badge, a light grey
 * title background, and visible txtv_is_ky and txtv_check_because. Amount, name, date range and
 * alert are then filled from the same entry.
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
import com.velvolor.chacha.entity.Yhq;
import com.velvolor.chacha.utils.DateUtils;

import java.util.List;

public class MyYhqAdapter extends BaseAdapter {

	private List<Yhq> yhqList=null;
	private Context context=null;

	public MyYhqAdapter(Context con,List<Yhq> yhqs){
		this.yhqList=yhqs;
		this.context=con;
	}
	
	@Override
	public int getCount() {
		// Zero rows for a null or empty list; otherwise one row per coupon.
		return (yhqList!=null && yhqList.size()>0) ? yhqList.size() :0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list; any other position goes straight to
		// List.get.
		return (yhqList!=null && yhqList.size()>0) ? yhqList.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the coupon when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		// Lookups run once per inflated row; recycled rows take their holder back from the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.my_yhq_item_layout, null);
			vh=new ViewHolder();
			vh.txtv_yhq_jine=(TextView) convertView.findViewById(R.id.txtv_yhq_jine);
			vh.txtv_is_ky=(TextView) convertView.findViewById(R.id.txtv_is_ky);
			vh.txtv_check_because=(TextView) convertView.findViewById(R.id.txtv_check_because);
			vh.txtv_yhq_title=(TextView) convertView.findViewById(R.id.txtv_yhq_title);
			vh.txtv_yhq_end_time=(TextView) convertView.findViewById(R.id.txtv_yhq_end_time);
			vh.txtv_yhq_des=(TextView) convertView.findViewById(R.id.txtv_yhq_des);
			vh.llayout_left=(LinearLayout) convertView.findViewById(R.id.llayout_left_bg);
			vh.llayout_right=(LinearLayout) convertView.findViewById(R.id.llayout_right_bg);
			vh.llayout_left_round=(LinearLayout) convertView.findViewById(R.id.llayout_left_rount_id);
			vh.view_right_1=convertView.findViewById(R.id.view_right_top_line_1);
			vh.view_right_2=convertView.findViewById(R.id.view_right_top_line_2);
			
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		//判断优惠券是否能用
		if(DateUtils.isAfterAndSysTime(yhqList.get(position).getEndDate())){
			//能使用
			vh.txtv_is_ky.setVisibility(View.GONE);
			vh.txtv_check_because.setVisibility(View.GONE);
			vh.llayout_left.setBackgroundResource(R.drawable.yhq_left_yes);
			vh.llayout_right.setBackgroundResource(R.drawable.yhq_right_yes);
			vh.txtv_yhq_title.setTextColor(context.getResources().getColor(R.color.base_896C4C_color));
			vh.txtv_yhq_end_time.setTextColor(context.getResources().getColor(R.color.base_896C4C_color));
			vh.txtv_yhq_des.setTextColor(context.getResources().getColor(R.color.base_896C4C_color));
			vh.view_right_1.setBackgroundColor(context.getResources().getColor(R.color.base_896C4C_color));
			vh.view_right_2.setBackgroundColor(context.getResources().getColor(R.color.base_896C4C_color));
			vh.llayout_left_round.setBackgroundResource(R.drawable.ffdc2c_yk_drawable);
			vh.txtv_yhq_title.setBackgroundColor(context.getResources().getColor(R.color.base_FFF4DE_color));
		}else{
			 //不能使用
			vh.txtv_is_ky.setVisibility(View.VISIBLE);
			vh.txtv_check_because.setVisibility(View.VISIBLE);
			vh.llayout_left.setBackgroundResource(R.drawable.yhq_left_no);
			vh.llayout_right.setBackgroundResource(R.drawable.yhq_right_no);
			vh.txtv_yhq_title.setTextColor(context.getResources().getColor(R.color.base_9A9A9A_color));
			vh.txtv_yhq_end_time.setTextColor(context.getResources().getColor(R.color.base_9A9A9A_color));
			vh.txtv_yhq_des.setTextColor(context.getResources().getColor(R.color.base_9A9A9A_color));
			vh.view_right_1.setBackgroundColor(context.getResources().getColor(R.color.base_9A9A9A_color));
			vh.view_right_2.setBackgroundColor(context.getResources().getColor(R.color.base_9A9A9A_color));
			vh.llayout_left_round.setBackgroundResource(R.drawable.d6d6d6_yk_drawable);
			vh.txtv_yhq_title.setBackgroundColor(context.getResources().getColor(R.color.base_EEEEEE_color));
		}
		// The amount gets a ￥ prefix; a money value of 20, for example, reads "￥20".
		vh.txtv_yhq_jine.setText("￥"+yhqList.get(position).getMoney());
		vh.txtv_yhq_title.setText(yhqList.get(position).getName());
		// Start and end dates are joined with a plain hyphen exactly as the entry returns them,
		// with no reformatting.
		vh.txtv_yhq_end_time.setText(yhqList.get(position).getStartDate()+"-"+yhqList.get(position).getEndDate());
		vh.txtv_yhq_des.setText(yhqList.get(position).getAlert());
				return convertView;
	}
	
	private class ViewHolder{
		TextView txtv_yhq_jine;
		TextView txtv_is_ky;
		TextView txtv_check_because;
		TextView txtv_yhq_title;
		TextView txtv_yhq_end_time;
		TextView txtv_yhq_des;
		LinearLayout llayout_left;
		LinearLayout llayout_right;
		LinearLayout llayout_left_round;
		View view_right_1;
		View view_right_2;
	}
}
