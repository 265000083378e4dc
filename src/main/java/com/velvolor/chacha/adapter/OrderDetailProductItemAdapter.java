/*
 * Lists the products of one order in its detail screen, one row per product with name, "x" plus
 * count, and price. Rows are recycled through a ViewHolder stored as the view's tag. In every row
 * the layout that contains the txtv_zp_id view is hidden.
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
import com.velvolor.chacha.gson.model.OrderProductDetail;

import java.util.List;

/**
 * 订单详情里商品列表的适配器
 */
public class OrderDetailProductItemAdapter extends BaseAdapter {

    /**
     * Kept by reference; getView indexes into it directly, so it must not be null once the list
     * asks for rows.
     */
    private List<OrderProductDetail> proList = null;
    private Context context;

    public OrderDetailProductItemAdapter(Context con, List<OrderProductDetail> pros) {
        this.proList = pros;
        this.context = con;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list.
        return proList != null && proList.size() > 0 ? proList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return proList != null && proList.size() > 0 ? proList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Local rather than a field, so each call works only with the holder of the row it binds.
        ViewHolder vh = null;
        // A new row is inflated and its views are cached in the tag once; recycled rows reuse that
        // cache.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_product_item_layout, null);

            vh = new ViewHolder();
            vh.txtv_pro_title = (TextView)convertView.findViewById(R.id.txtv_pro_title);
            vh.txtv_pro_count = (TextView)convertView.findViewById(R.id.txtv_pro_count);
            vh.txtv_pro_price = (TextView)convertView.findViewById(R.id.txtv_pro_price);
            vh.txtv_zp_des = (TextView)convertView.findViewById(R.id.txtv_zp_des_id);
            vh.txtv_zp_click = (TextView)convertView.findViewById(R.id.txtv_zp_id);

            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }
        // Binds name, count and price. Count 3 shows as "x3", and the price string from the
        // product is shown after a ¥ sign. The parent LinearLayout of txtv_zp_click is then set to
        // GONE in every row.
        OrderProductDetail productDetail = proList.get(position);
        vh.txtv_pro_title.setText(productDetail.getProductName());
        vh.txtv_pro_count.setText("x" + productDetail.getProductCount());
        vh.txtv_pro_price.setText("￥" + productDetail.getProductMoneyStr());

        ((LinearLayout) vh.txtv_zp_click.getParent()).setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Cached child views of one product row; txtv_zp_des is looked up but never written here.
     */
    private class ViewHolder {
        TextView txtv_pro_title;//标题
        TextView txtv_pro_count;//数量
        TextView txtv_pro_price;//价格
        TextView txtv_zp_des;
        TextView txtv_zp_click;
    }
}
