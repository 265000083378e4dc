/*
 * Binds each shopping-cart product to a recycled row showing its name, price and buy count, and
 * turns taps on the row's add, subtract and delete icons into broadcasts. A product whose isExists
 * is 0 gets a greyed row that shows only the delete icon. The listeners share the outer context,
 * the orderType value and one reusable intent field. Each cart change goes out as an action
 * broadcast carrying the product or its fguid, and most are followed by a refresh broadcast
 * carrying orderType. Apart from broadcasting, the adapter only changes the count text it
 * displays.
 */
package com.velvolor.chacha.adapter.title;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolor.chacha.R;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.Utils;

import java.util.List;

/**
 * 购物车商品列表Adapter
 */
public class NormalShopCarItemAdapter extends BaseAdapter {

	/**
	 * Backing list that getView reads directly; it may be null, in which case getCount reports no
	 * rows and getView is never reached.
	 */
	private List<ProductDetail> dataList = null;
	private Context context = null;
	/**
	 * Shared by every listener; each click replaces it with a new Intent before sending, so it
	 * keeps no state from one click to the next.
	 */
	private Intent intent = null;
	/**
	 * The listeners read this when a tap happens, so a later setOrderType call also affects rows
	 * that are already bound; it defaults to 1.
	 */
	private int orderType = 1;
	/**
	 * Set by the constructor, copied into each delete listener when its row is bound, and sent as
	 * the statuType extra.
	 */
	private int statuType = 2;

	public NormalShopCarItemAdapter(Context con, List<ProductDetail> datas,
			int statType) {
		dataList = datas;
		context = con;
		this.statuType = statType;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
	}

	public void setOrderType(int type) {
		orderType = type;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be in range or List.get
		// throws.
		return dataList != null && dataList.size() > 0 ? dataList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopcar_pro_item_layout, null);
			vh.txtv_pro_name = (TextView) convertView
					.findViewById(R.id.txtv_pro_name_id);
			vh.txtv_pro_price = (TextView) convertView
					.findViewById(R.id.txtv_yes_price_id);
			vh.txtv_count = (TextView) convertView
					.findViewById(R.id.txtv_yes_count_id);
			vh.imgv_delete_pro = (ImageView) convertView
					.findViewById(R.id.imgv_order_delete_icon);
			vh.imgv_add_pro = (ImageView) convertView
					.findViewById(R.id.imgv_order_count_add_icon);
			vh.imgv_jian_pro = (ImageView) convertView
					.findViewById(R.id.imgv_order_count_jian_icon);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final ProductDetail product = dataList.get(position);
		vh.txtv_pro_name.setText(product.getName());
		vh.txtv_pro_price.setText("￥" + product.getPrice());
		// Appending an empty string turns the count into text; the add and subtract handlers later
		// read this text back with Integer.parseInt.
		vh.txtv_count.setText(product.getBuyCount() + "");
		Log.e("mrwang", product.getBuyCount() + ">>>>>>>>>>是否存在>>>>"
				+ product.getIsExists());
		// isExists 0 marks a product that can only be removed: the background and text are greyed,
		// the delete icon is shown and the LinearLayout holding the count controls is hidden.
		if (product.getIsExists() == 0) {
			((LinearLayout) vh.txtv_pro_name.getParent()).setBackgroundColor(context.getResources().getColor(
					R.color.base_EFEFEF_color));
			vh.imgv_delete_pro.setVisibility(View.VISIBLE);
			((LinearLayout) vh.imgv_add_pro.getParent())
					.setVisibility(View.GONE);
			vh.txtv_pro_name.setTextColor(context.getResources().getColor(
					R.color.base_999999_color));
			vh.txtv_pro_price.setTextColor(context.getResources().getColor(
					R.color.base_999999_color));
		} else {
			// Recycled rows can arrive in either state, so this branch resets the delete icon and
			// the count controls, and takes the greyed background and text colours back to the
			// layout's (the count text is never greyed).
			vh.imgv_delete_pro.setVisibility(View.GONE);
			((LinearLayout) vh.imgv_add_pro.getParent())
					.setVisibility(View.VISIBLE);
			((LinearLayout) vh.txtv_pro_name.getParent()).setBackgroundResource(0);
			vh.txtv_pro_name.setTextColor(vh.txtv_count.getTextColors());
			vh.txtv_pro_price.setTextColor(vh.txtv_count.getTextColors());
		}

		// New listeners are attached on every bind, so a recycled row's icons act on the product
		// and position shown now, not on the ones bound before.
		vh.imgv_delete_pro.setOnClickListener(new OrderOnClickListener(product,
				position, statuType));
		vh.imgv_add_pro
				.setOnClickListener(new OrderOnClickListener(product, vh.txtv_count));
		vh.imgv_jian_pro.setOnClickListener(new OrderOnClickListener(product,
				vh.txtv_count));
		return convertView;
	}

	private class ViewHolder {
		TextView txtv_pro_name;
		TextView txtv_pro_price;
		TextView txtv_count;
		ImageView imgv_delete_pro;
		ImageView imgv_add_pro;
		ImageView imgv_jian_pro;
	}

	/**
	 * One class serves all three icons: the delete icon uses the constructor that takes a position
	 * and statuType, add and subtract use the one that takes the count TextView, and onClick picks
	 * the action by the clicked view's id.
	 */
	private class OrderOnClickListener implements View.OnClickListener {
		private ProductDetail product;
		private int position;
		private int statuType;
		private TextView txtv_show_count;

		public OrderOnClickListener(ProductDetail pro, int pos, int staType) {
			this.product = pro;
			this.position = pos;
			this.statuType = staType;
		}

		public OrderOnClickListener(ProductDetail pro, TextView txtv) {
			this.product = pro;
			this.txtv_show_count = txtv;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgv_order_count_add_icon:
				// Stock is checked when the icon is tapped; if it is short, nothing is broadcast
				// and the count stays as it is.
				if (!Utils.isEnoughProduct(context, product)) {
					Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
				} else {
					// The whole product goes out as a Serializable extra under addProduct; the
					// shown count is then raised locally, so "3" becomes "4", and a refresh
					// broadcast carries orderType.
					intent = new Intent("main.add.car");
					Bundle bundle = new Bundle();
					bundle.putSerializable("addProduct", product);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);

					int count = Integer.parseInt(txtv_show_count.getText() + "");
					count++;
					txtv_show_count.setText(count + "");
					intent = new Intent("main.shop.car.product");
					intent.putExtra("orderType", orderType);
					context.sendBroadcast(intent);
				}
				break;
			case R.id.imgv_order_count_jian_icon:
				// The subtract broadcast identifies the product only by its fguid.
				if (product != null) {
					intent = new Intent("main.jian.car");
					intent.putExtra("proFguid", product.getFguid());
					context.sendBroadcast(intent);
				}

				int count_jian = Integer.parseInt(txtv_show_count.getText() + "");
				// The shown count is lowered and the refresh is sent only while the count is above
				// 0, so "1" becomes "0" and a further tap leaves "0" as it is.
				if (count_jian > 0) {
					count_jian--;
					txtv_show_count.setText(count_jian + "");
					intent = new Intent("main.shop.car.product");
					intent.putExtra("orderType", orderType);
					context.sendBroadcast(intent);
				}
				break;
			case R.id.imgv_order_delete_icon:
				// Delete needs both the product and the shared Constants.shopCarMap to be
				// non-null; otherwise the tap does nothing.
				if (product != null && Constants.shopCarMap != null) {
					intent = new Intent("main.delete.car");
					intent.putExtra("proFguid", product.getFguid());
					context.sendBroadcast(intent);

					// The second broadcast carries the row position, statuType and product id,
					// which lets a receiver find the matching row.
					intent = new Intent("main.shop.car.delete.product");
					intent.putExtra("orderType", orderType);
					intent.putExtra("proPosition", position);
					intent.putExtra("statuType", statuType);
					intent.putExtra("productId", product.getId());
					context.sendBroadcast(intent);
				}
				break;
			}
		}
	}

}
