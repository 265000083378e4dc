/*
 * Renders the steps of an order as a vertical timeline, one row per OrderStatu with its time, name
 * and optional alert. Row position chooses the style. The first row shows the rlayout_no_opera
 * block, and every later row shows rlayout_yes_opera. The last row hides both connector lines, so
 * the timeline stops at the final step. Rows are recycled through a ViewHolder kept in the tag.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.entity.OrderStatu;
import com.velvolor.chacha.utils.StringUtils;

import java.util.List;

/**
 * 订单步骤适配器
 */
public class OrderStatuItemAdapter extends BaseAdapter {

    /**
     * Kept by reference; its size is read again in getView to find the last row.
     */
    private List<OrderStatu> orderStatuList = null;
    private Context context;

    public OrderStatuItemAdapter(Context con, List<OrderStatu> orderStatus) {
        this.orderStatuList = orderStatus;
        this.context = con;
    }
    @Override
    public int getCount() {
        // Returns 0 for a null or empty list.
        return orderStatuList != null && orderStatuList.size() > 0 ? orderStatuList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderStatuList != null && orderStatuList.size() > 0 ? orderStatuList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row is inflated and its views are cached in the tag; recycled rows reuse the
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_statu_item_layout,
                    null);

            vh = new ViewHolder();
            vh.txtv_time = (TextView)convertView.findViewById(R.id.txtv_statu_time);
            vh.txtv_statu_name = (TextView)convertView.findViewById(R.id.txtv_statu_name);
            vh.txtv_statu_alert = (TextView)convertView.findViewById(R.id.txtv_statu_alert);
            vh.rlayout_no_opera = (RelativeLayout)convertView.findViewById(R.id.rlayout_no_opera);
            vh.rlayout_yes_opera = (RelativeLayout)convertView.findViewById(R.id.rlayout_yes_opera);
            vh.view_line = convertView.findViewById(R.id.view_line);
            vh.view_vertical_line = convertView.findViewById(R.id.view_vertical_line);

            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }

        OrderStatu statu = orderStatuList.get(position);

        // Exactly one of the two blocks is visible in every row. With three steps, position 0
        // shows no_opera and positions 1 and 2 show yes_opera.
        if (position == 0) {//第一个
            vh.rlayout_no_opera.setVisibility(View.VISIBLE);
            vh.rlayout_yes_opera.setVisibility(View.GONE);
        }else {
            vh.rlayout_no_opera.setVisibility(View.GONE);
            vh.rlayout_yes_opera.setVisibility(View.VISIBLE);
        }
        // An empty alert sets the view to INVISIBLE rather than GONE, so it still takes its space
        // and rows keep the same height.
        if (!StringUtils.isEmpty(statu.getStatualert())) {//警告信息
            vh.txtv_statu_alert.setVisibility(View.VISIBLE);
            vh.txtv_statu_alert.setText(statu.getStatualert());
        }else {
            vh.txtv_statu_alert.setVisibility(View.INVISIBLE);
        }
        vh.txtv_time.setText(statu.getStatutime());
        vh.txtv_statu_name.setText(statu.getStatuname());
        // With three steps only position 2 hides the lines. A single step is both first and last,
        // so it shows no_opera and no lines.
        if (position == orderStatuList.size() - 1) {//最后一个
            vh.view_line.setVisibility(View.INVISIBLE);
            vh.view_vertical_line.setVisibility(View.INVISIBLE);
        }else {
            vh.view_line.setVisibility(View.VISIBLE);
            vh.view_vertical_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Cached views of one timeline row; both line views are toggled together.
     */
    private class ViewHolder {
        RelativeLayout rlayout_no_opera;
        RelativeLayout rlayout_yes_opera;
        TextView txtv_time;//时间
        TextView txtv_statu_name;//名称
        TextView txtv_statu_alert;//警告
        View view_line;
        View view_vertical_line;
    }
}
