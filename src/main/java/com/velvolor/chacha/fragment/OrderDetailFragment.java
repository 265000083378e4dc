/*
 * Fills a fixed-layout order detail page from one Order passed through the fragment arguments.
 * onCreateView reads the order back, and initView binds the product list, the button and three
 * container layouts. initData then writes order fields into rows chosen by child position. Each
 * written row is expected to be a LinearLayout whose child at index 1 is the value TextView. The
 * one exception is row 4 of the second container, which is read as a RelativeLayout.
 */
package com.velvolor.chacha.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.OrderDetailProductItemAdapter;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.gson.model.OrderProductDetail;
import com.velvolor.chacha.utils.DensityUtils;

import java.util.List;

/**
 * 查看我的某个订单的详情
 *
 */
public class OrderDetailFragment extends Fragment implements View.OnClickListener
{
	private Order order;
	private ListView listv_pro_item;
	private Button btn_love;
	private TextView txtv_psf_pay;
	private LinearLayout llayout_one, llayout_two, llayout_three;
	
	/** The system recreates the page with this one, from the order kept in its arguments. */
	public OrderDetailFragment() 
	{
	}

	/**
	 * The order is put in the arguments under "order", which onCreateView reads back, so a
	 * fragment recreated without it still gets the same order.
	 */
	public OrderDetailFragment(Order order) 
	{
		this.order = order;
		Bundle args = new Bundle();
		args.putSerializable("order", order);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.order_detail_layout, null);
		// initData uses the order without a null check, so the arguments must hold one whenever
		// the view is built.
		order = (Order) getArguments().getSerializable("order");
	
		initView(view);
		
		initData();
		
		return view;
	}
	
	private void initView(View view)
	{
		listv_pro_item = (ListView) view.findViewById(R.id.listv_pro_id);
		btn_love = (Button) view.findViewById(R.id.btn_love_id);
		txtv_psf_pay = (TextView) view.findViewById(R.id.txtv_psf_id);
		
		llayout_one = (LinearLayout) view.findViewById(R.id.llayout_container_one_id);
		llayout_two = (LinearLayout) view.findViewById(R.id.llayout_container_two_id);
		llayout_three = (LinearLayout) view.findViewById(R.id.llayout_container_three_id);
		
		// The fragment handles its own button clicks through onClick.
		btn_love.setOnClickListener(this);
		// Starts empty; initData overwrites it with the delivery price.
		txtv_psf_pay.setText("");
	}
	
	
	/**
	 * Rows of llayout_one by index: 0 order id, 1 user id, 2 add date, 3 a fixed delivery label, 4
	 * delivery type, 5 payment type, 6 remark. llayout_two gets name, mobile and address in rows 0
	 * to 2 and company id in row 4, while its row 3 is not written.
	 */
	private void initData()
	{
		((TextView)((LinearLayout)llayout_one.getChildAt(0)).getChildAt(1)).setText(order.getOrderId());
		((TextView)((LinearLayout)llayout_one.getChildAt(1)).getChildAt(1)).setText(order.getUserId());
		((TextView)((LinearLayout)llayout_one.getChildAt(2)).getChildAt(1)).setText(order.getAddDates());
		
		((TextView)((LinearLayout)llayout_one.getChildAt(3)).getChildAt(1)).setText("闪电送达");
		
		// Delivery type 1 shows the home-delivery label; any other value, 0 included, shows the
		// in-store pickup label.
		if (order.getDeliveryType() == 1)
		{
			((TextView)((LinearLayout)llayout_one.getChildAt(4)).getChildAt(1)).setText("送货上门");
		}else {
			((TextView)((LinearLayout)llayout_one.getChildAt(4)).getChildAt(1)).setText("到店自提");
		}
		
		// Types 1, 2 and 3 each select one of three online payment labels; any other value, such
		// as 0 or 5, falls through to cash on delivery.
		if (order.getType() == 1)
		{
			((TextView)((LinearLayout)llayout_one.getChildAt(5)).getChildAt(1)).setText("支付宝");
		}else if (order.getType() == 2) {
			((TextView)((LinearLayout)llayout_one.getChildAt(5)).getChildAt(1)).setText("微信支付");
		}else if (order.getType() == 3) {
			((TextView)((LinearLayout)llayout_one.getChildAt(5)).getChildAt(1)).setText("QQ支付");
		}else {
			((TextView)((LinearLayout)llayout_one.getChildAt(5)).getChildAt(1)).setText("货到付款");
		}
		
		((TextView)((LinearLayout)llayout_one.getChildAt(6)).getChildAt(1)).setText(order.getRemark());
		
		((TextView)((LinearLayout)llayout_two.getChildAt(0)).getChildAt(1)).setText(order.getUserName());
		((TextView)((LinearLayout)llayout_two.getChildAt(1)).getChildAt(1)).setText(order.getMobile());
		((TextView)((LinearLayout)llayout_two.getChildAt(2)).getChildAt(1)).setText(order.getAddress());
		
		((TextView)((RelativeLayout)llayout_two.getChildAt(4)).getChildAt(1)).setText(order.getCompanyId());
		
		// The price is appended after the currency sign and a space, so a price that prints as 5
		// appears as "￥ 5".
		txtv_psf_pay.setText("￥ " + order.getDeliveryPrice());
		
		// 设置具体商品信息
		List<OrderProductDetail> pros = order.getOrderList();
		// With no product list the ListView keeps no adapter and its height is left as the layout
		// defines it.
		if (pros != null)
		{
			listv_pro_item.setAdapter(new OrderDetailProductItemAdapter(getActivity(), pros));
			
			// Called after setAdapter so the height helper works on the adapter that was just
			// attached.
			DensityUtils.setListViewHeight(listv_pro_item);
		}
	}

	@Override
	public void onClick(View v)
	{
		
		switch (v.getId()) {
		
		case R.id.btn_love_id:
			break;
			
		default:
			break;
		}
	}

}
