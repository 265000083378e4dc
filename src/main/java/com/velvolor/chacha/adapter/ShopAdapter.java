/*
 * Lists previously visited shops, one row per Shop with name, opening hours as "start-end",
 * address and distance. Rows are recycled through a ViewHolder stored as the tag. The distance
 * integer is formatted as a kilometre string with three decimal digits.
 */
package com.velvolor.chacha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.entity.Shop;

import java.util.List;

/**
 * 历史店铺适配器
 */
public class ShopAdapter extends BaseAdapter {

    /**
     * Kept by reference and indexed directly in getView.
     */
    private List<Shop> shopList = null;
    private Context context;

    public ShopAdapter(Context con, List<Shop> shops) {
        this.shopList = shops;
        this.context = con;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list.
        return shopList != null && shopList.size() > 0 ? shopList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return shopList != null && shopList.size() > 0 ? shopList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row is inflated and its four text views are cached in the tag; recycled rows reuse
        // them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dp_history_item_layout,
                    null);

            vh = new ViewHolder();
            vh.txtv_shop_name = (TextView)convertView.findViewById(R.id.txtv_show_dp_name);
            vh.txtv_shop_time = (TextView)convertView.findViewById(R.id.txtv_show_start_time);
            vh.txtv_shop_address = (TextView)convertView.findViewById(R.id.txtv_show_dp_addr);
            vh.txtv_shop_km = (TextView)convertView.findViewById(R.id.txtv_show_km);

            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }
        Shop shop = shopList.get(position);
        vh.txtv_shop_name.setText(shop.getCompanyName());
        // Joins the start and end time with a hyphen, e.g. "08:00" and "22:00" give "08:00-22:00".
        vh.txtv_shop_time.setText(shop.getStartTime() + "-" + shop.getEndTime());
        vh.txtv_shop_address.setText(shop.getAddress());
        // The distance is split with integer division and remainder by 1000, e.g. 2350 gives
        // "2.350km". The remainder is zero-padded to three digits, so 2050 gives "2.050km".
        vh.txtv_shop_km.setText((shop.getDistance() / 1000) + "." + String.format("%03d", shop.getDistance() % 1000) + "km");
        // Returned whether newly inflated or recycled; every field is rewritten above, so no stale
        // text remains.
        return convertView;
    }

    /**
     * Cached child views of one shop row.
     */
    private class ViewHolder {
        TextView txtv_shop_name;//店铺名称
        TextView txtv_shop_time;//开始时间
        TextView txtv_shop_address;//地址
        TextView txtv_shop_km;//距离
    }

}
