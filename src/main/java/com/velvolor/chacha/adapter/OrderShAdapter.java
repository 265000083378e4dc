/*
 * Builds the rows of the after-sale list and chooses between two layouts by order state. Orders in
 * the refund-applied state reuse the normal order row, with the status set to "处理中" and the action
 * button hidden. All other orders use the after-sale row, which holds a nested ListView of
 * products through OrderShItemProductAdapter, a button that starts a phone call and a button that
 * opens SqtkActivity. In both layouts the total is recomputed from the products, and tapping the
 * detail area opens OrderCheckActivity with the order. Every call inflates a new row and ignores
 * convertView, so rows of the two layouts are never mixed up by recycling.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.OrderCheckActivity;
import com.velvolor.chacha.activity.SqtkActivity;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.gson.model.OrderProductDetail;
import com.velvolor.chacha.utils.StringUtils;

import java.util.List;

/**
 * 售后列表适配器
 */

public class OrderShAdapter extends BaseAdapter{

    /**
     * Held by reference; getView indexes it directly for each row.
     */
    private List<Order> orderList = null;
    private Context context;

    public OrderShAdapter(Context con, List<Order> orders) {
        this.orderList = orders;
        this.context = con;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list.
        return orderList != null && orderList.size() > 0 ? orderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderList != null && orderList.size() > 0 ? orderList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The state decides the layout: only order_apply_tk gets the refund row, and every other
        // state falls to the completed row.
        final Order order = orderList.get(position);
        if (order.getState() == Order.order_apply_tk) {//退款
            // Always inflated anew instead of reusing convertView, because a recycled view could
            // have the other layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item_layout, null);//退款布局与订单布局相同

            TextView txtv_order_time = (TextView) convertView.findViewById(R.id.txtv_order_time);
            TextView txtv_order_count = (TextView) convertView.findViewById(R.id.txtv_order_count);
            TextView txtv_order_price = (TextView) convertView.findViewById(R.id.txtv_order_price);
            TextView txtv_order_statu = (TextView) convertView.findViewById(R.id.txtv_order_statu);
            LinearLayout llayout_detail = (LinearLayout) convertView.findViewById(R.id.llayout_order_detail);
            TextView btn_go_pay = (Button) convertView.findViewById(R.id.btn_sure_go);
            // Hidden because the refund row offers no action.
            btn_go_pay.setVisibility(View.GONE);

            txtv_order_statu.setText("处理中");
            // The company id is shown in the shop-name slot; when it is empty a fixed placeholder
            // text is shown instead.
            if (!StringUtils.isEmpty(order.getCompanyId())) {
                txtv_order_time.setText(order.getCompanyId());//商家名称
            } else {
                txtv_order_time.setText("暂未获取到店铺名称");
            }
            List<OrderProductDetail> orderProductList = order.getOrderList();
            // With a null product list, the count and price keep whatever the layout defines.
            if (orderProductList != null) {
                txtv_order_count.setText("共" + orderProductList.size() + "件商品");
                // The total is recomputed as the sum of unit price times count, e.g. 12.5 x 2 +
                // 3.0 x 1 gives 28.0. It is printed to one decimal place, as the order prices are.
                double total_price = 0;
                for (OrderProductDetail product : orderProductList) {
                    total_price += product.getProductMoney() * product.getProductCount();
                }
                // Only this branch appends "元" after the price; the completed branch prints the
                // same total without it.
                txtv_order_price.setText("￥" + String.format("%.1f", total_price) + "元");
            }

            // Tapping the detail area opens the order check screen with this order as the "order"
            // extra.
            llayout_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderCheckActivity.class);
                    intent.putExtra("order", order);
                    context.startActivity(intent);
                }
            });
        } else {//非退款
            // Non-refund orders get the after-sale layout, which has its own shop-name view,
            // product list and two buttons.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_sh_item_layout, null);

            TextView txtv_order_shop_name = (TextView) convertView.findViewById(R.id.txtv_order_shop_name);
            TextView txtv_order_count = (TextView) convertView.findViewById(R.id.txtv_order_count);
            TextView txtv_order_price = (TextView) convertView.findViewById(R.id.txtv_order_price);
            ListView listv_show_product = (ListView) convertView.findViewById(R.id.listv_show_products_id);
            TextView txtv_order_statu = (TextView) convertView.findViewById(R.id.txtv_order_statu);
            Button btn_sqsh_go = (Button) convertView.findViewById(R.id.btn_sqsh_go);
            Button btn_sqtk_go = (Button) convertView.findViewById(R.id.btn_sqtk_go);

            txtv_order_statu.setText("已完成");
            if (!StringUtils.isEmpty(order.getCompanyId())) {
                txtv_order_shop_name.setText(order.getCompanyId());//商家名称
            } else {
                txtv_order_shop_name.setText("暂未获取到店铺名称");
            }
            List<OrderProductDetail> orderProductList = order.getOrderList();
            if (orderProductList != null) {
                // A new nested adapter is created for each row over this order's product list.
                listv_show_product.setAdapter(new OrderShItemProductAdapter(context, orderProductList));
                // Fires on every ACTION_UP inside the nested list and opens the order check
                // screen. Returning false lets the ListView still process the touch itself.
                listv_show_product.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = new Intent(context, OrderCheckActivity.class);
                            intent.putExtra("order", order);
                            context.startActivity(intent);
                        }
                        return false;
                    }
                });
                txtv_order_count.setText("共计" + orderProductList.size() + "件商品");
                // Same sum of unit price times count as in the refund branch, e.g. 5.0 x 3 gives
                // "￥15.0".
                double total_price = 0;
                for (OrderProductDetail product : orderProductList) {
                    total_price += product.getProductMoney() * product.getProductCount();
                }
                txtv_order_price.setText("￥" + String.format("%.1f", total_price));
            }

            // Starts an ACTION_CALL intent to a fixed tel: URI; it is the same for every order.
            btn_sqsh_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400000000")));
                }
            });
            // Opens SqtkActivity with this order as the "order" extra.
            btn_sqtk_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SqtkActivity.class);
                    intent.putExtra("order", order);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
