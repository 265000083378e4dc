/*
 * Binds each order to a list row and turns the order's state into a status label plus an optional
 * action button. getView fills a cached ViewHolder with the order time, item count, price and one
 * 40dp thumbnail per product. It then sets the click behaviour for the row. The detail area always
 * opens OrderCheckActivity with the order as the "order" extra. The button shows the GoPay dialog
 * for unpaid orders, calls MyOrderActivity's confirm-receipt flow for delivered orders, and opens
 * OrderCommentActivity for received orders that have no comment yet.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.MyOrderActivity;
import com.velvolor.chacha.activity.OrderCheckActivity;
import com.velvolor.chacha.activity.OrderCommentActivity;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.gson.model.OrderProductDetail;
import com.velvolor.chacha.utils.DensityUtils;
import com.velvolor.chacha.utils.GoPay;
import com.velvolor.chacha.utils.ImageUtils;

import java.util.List;

/**
 * 订单适配器
 */
public class OrderAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: getCount and getView read it on every call, so changes made
     * by the caller appear after the adapter is notified of a data change.
     */
    private List<Order> orderList = null;
    /**
     * Shared across calls: each getView call overwrites it with the holder of the row it is
     * binding, so any listener that runs later must not read it.
     */
    private ViewHolder vh = null;
    private Context context;

    public OrderAdapter(Context con, List<Order> orders) {
        this.orderList = orders;
        this.context = con;
    }

    @Override
    public int getCount() {
        // Returns 0 both for a null list and for an empty one, so the list view shows no rows
        // instead of failing.
        return orderList != null && orderList.size() > 0 ? orderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null only when the list is null or empty; otherwise position must be within 0..size-1 or
        // get throws.
        return orderList != null && orderList.size() > 0 ? orderList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its views are looked up once, then stored as the tag; a
        // recycled row gets its holder back from the tag, so the findViewById lookups are skipped.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item_layout, null);

            vh = new ViewHolder();
            vh.txtv_order_time = (TextView)convertView.findViewById(R.id.txtv_order_time);
            vh.txtv_order_count = (TextView)convertView.findViewById(R.id.txtv_order_count);
            vh.txtv_order_price = (TextView)convertView.findViewById(R.id.txtv_order_price);
            vh.llayout_pro_img_container = (LinearLayout) convertView.findViewById(R.id.llayout_pro_img_id);
            vh.txtv_order_statu = (TextView)convertView.findViewById(R.id.txtv_order_statu);
            vh.llayout_detail = (LinearLayout)convertView.findViewById(R.id.llayout_order_detail);
            vh.btn_go_pay = (Button) convertView.findViewById(R.id.btn_sure_go);

            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }

        // Final so the click listeners below capture this row's order and not the one bound by a
        // later call.
        final Order order = orderList.get(position);

        vh.txtv_order_time.setText(order.getAddDates());

        // When the product list is null the count text is emptied, so a recycled row does not keep
        // the count of the order it showed before.
        if (order.getOrderList() != null) {
            vh.txtv_order_count.setText("共计" + order.getOrderList().size() + "件商品");
        } else {
            vh.txtv_order_count.setText("");
        }

        vh.txtv_order_price.setText("￥" + order.getMoneyStr());
        // The listener is replaced on every bind; a recycled row would otherwise open the order it
        // showed before.
        vh.llayout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderCheckActivity.class);
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });

        // Recycled rows still hold the thumbnails of their previous order, so without clearing
        // them the images from both orders would pile up.
        vh.llayout_pro_img_container.removeAllViews();

        List<OrderProductDetail> products = order.getOrderList();
        if (products != null) {
            for (int i=0; i<products.size(); i++) {
                ImageView imgv = new ImageView(context);
                // Each thumbnail is 40dp square, converted to pixels for the current screen, while
                // the right margin of 10 is in raw pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DensityUtils.dip2px(context, 40),
                        DensityUtils.dip2px(context, 40));
                lp.rightMargin = 10;
                imgv.setLayoutParams(lp);
                ImageUtils.setImage(context, products.get(i).getImageUrl(), R.drawable.loading_default, imgv);
                // Index i places the images in product order, because the container was emptied
                // just before.
                vh.llayout_pro_img_container.addView(imgv, i);
            }
        }

        // Each branch sets the status text and shows or hides the button; the branches that show
        // it also set its label and listener, so a recycled row never keeps a stale action.
        if (orderList.get(position).getState() == Order.order_wzf){//待付款  去支付
            vh.txtv_order_statu.setText("待付款");
            vh.btn_go_pay.setText("去支付");
            vh.btn_go_pay.setVisibility(View.VISIBLE);
            vh.btn_go_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For unpaid orders a GoPay dialog is built for this order and shown.
                    new GoPay(context, order).show();
                }
            });
        }else if (orderList.get(position).getState() == Order.order_wjd) {//商家待接单
            vh.txtv_order_statu.setText("等待商家接单");
            vh.btn_go_pay.setVisibility(View.GONE);
        }else if (orderList.get(position).getState() == Order.order_wps) {//待配送
            vh.txtv_order_statu.setText("待配送");
            vh.btn_go_pay.setVisibility(View.GONE);
        }else if (orderList.get(position).getState() == Order.order_qxdd) {//已取消
            vh.txtv_order_statu.setText("已取消");
            vh.btn_go_pay.setVisibility(View.GONE);
        }else if (orderList.get(position).getState() == Order.order_zzps) {//正在配送
            vh.txtv_order_statu.setText("正在配送");
            vh.btn_go_pay.setVisibility(View.GONE);
        }else if (orderList.get(position).getState() == Order.order_shop_cancel) {//商家取消
            vh.txtv_order_statu.setText("商家已取消");
            vh.btn_go_pay.setVisibility(View.GONE);
        }else if (orderList.get(position).getState() == Order.order_apply_tk) {//退款处理中
            vh.txtv_order_statu.setText("退款处理中");
            vh.btn_go_pay.setVisibility(View.GONE);
        }else if (orderList.get(position).getState() == Order.order_pswc) {//待收货
            vh.txtv_order_statu.setText("待收货");
            vh.btn_go_pay.setText("确认收货");
            vh.btn_go_pay.setVisibility(View.VISIBLE);
            // Copied into a final local because the vh field is reassigned by later getView calls;
            // the callbacks must keep a reference to this row's button.
            final Button btn_go_pay = vh.btn_go_pay;
            btn_go_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays unclickable while confirm-receipt runs; the callback makes
                    // it clickable again only for flag 1 or -1, so any other flag leaves it
                    // disabled.
                    btn_go_pay.setClickable(false);
                    MyOrderActivity.getInstance().sureSh(order, new MyOrderActivity.OperaSuccessListener() {
                        @Override
                        public void onSuccess(int flag) {
                            if (flag == 1 || flag == -1) {
                                btn_go_pay.setClickable(true);
                            }
                        }
                    });
                }
            });
        }else if (orderList.get(position).getState() == Order.order_qrsh) {//确认收货
            vh.txtv_order_statu.setText("确认收货");
            vh.btn_go_pay.setText("去评价");
            // The comment button is hidden once the order is already commented; the listener is
            // still set, so the row is ready if it is rebound to an uncommented order.
            vh.btn_go_pay.setVisibility(order.isIsComment() ? View.GONE : View.VISIBLE);
            vh.btn_go_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderCommentActivity.class);
                    intent.putExtra("order", order);
                    context.startActivity(intent);
                }
            });
        }else if (orderList.get(position).getState() == Order.order_finsh_tk) {//退款完成
            vh.txtv_order_statu.setText("退款完成");
            vh.btn_go_pay.setVisibility(View.GONE);
        }else if (orderList.get(position).getState() == Order.order_fail_tk) {//退款失败
            vh.txtv_order_statu.setText("退款失败");
            vh.btn_go_pay.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row does not repeat the findViewById lookups.
     */
    private class ViewHolder {
        TextView txtv_order_time;//下单时间
        TextView txtv_order_count;//商品数量
        TextView txtv_order_price;//总价
        LinearLayout llayout_pro_img_container;
        TextView txtv_order_statu;
        LinearLayout llayout_detail;
        Button btn_go_pay;
    }
}
