/*
 * Shows the products of one after-sale or completed order inside the nested list of an after-sale
 * row. Each row shows the product image, with a loading placeholder, plus the name and the price
 * after a ¥ sign.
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
import com.velvolor.chacha.gson.model.OrderProductDetail;
import com.velvolor.chacha.utils.ImageUtils;

import java.util.List;

/**
 * 售后或者已完成订单列表中商品的适配器
 */

public class OrderShItemProductAdapter extends BaseAdapter {

    /**
     * Kept by reference and indexed directly in getView.
     */
    private List<OrderProductDetail> productList = null;
    private Context context;

    public OrderShItemProductAdapter(Context con, List<OrderProductDetail> products) {
        this.productList = products;
        this.context = con;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list.
        return productList != null && productList.size() > 0 ? productList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return productList != null && productList.size() > 0 ? productList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call and ignores convertView, so no holder is cached.
        convertView = LayoutInflater.from(context).inflate(R.layout.order_sh_pro_item_layout, null);

        ImageView imgv_pro_icon = (ImageView) convertView.findViewById(R.id.imgv_pro_icon_id);
        TextView txtv_pro_name = (TextView) convertView.findViewById(R.id.txtv_order_pro_name);
        TextView txtv_pro_price = (TextView) convertView.findViewById(R.id.txtv_show_price);

        // loading_default is passed to ImageUtils.setImage together with the product's image URL
        // and the target view.
        ImageUtils.setImage(context, productList.get(position).getImageUrl(), R.drawable.loading_default, imgv_pro_icon);
        txtv_pro_name.setText(productList.get(position).getProductName());
        txtv_pro_price.setText("￥" + productList.get(position).getProductMoneyStr());

        return convertView;
    }
}
