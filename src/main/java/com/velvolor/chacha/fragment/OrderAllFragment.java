/*
 * Shows a list of orders handed over by the caller. The constructor with a list stores it in the
 * fragment arguments, and onCreateView reads it back from there. It then binds the ListView and
 * attaches an OrderAdapter only when a list is present.
 */
package com.velvolor.chacha.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.OrderAdapter;
import com.velvolor.chacha.gson.model.Order;

import java.io.Serializable;
import java.util.List;

/**
 * 全部订单
 *
 */
public class OrderAllFragment extends Fragment implements View.OnClickListener
{	
	private List<Order> listOrder = null;
	private ListView listv_order;
	
	/** The system recreates the page with this one, from the orders kept in its arguments. */
	public OrderAllFragment() 
	{
	}

	/**
	 * The list goes into the arguments under "listOrder" so onCreateView can read it back after a
	 * recreation; the caller must pass a Serializable List implementation or the cast fails.
	 */
	public OrderAllFragment(List<Order> listOrder) 
	{
		this.listOrder = listOrder;
		Bundle args = new Bundle();
		args.putSerializable("listOrder", (Serializable) listOrder);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.order_center_layout, null);
		// The field is reassigned from the arguments, since only the arguments outlive a
		// recreation; with no stored list the bare layout is returned and no adapter is set.
		listOrder = (List<Order>) getArguments().getSerializable("listOrder");
		
		if (listOrder != null)
		{
			initView(view);
			
			initData();
		}
		
		return view;
	}
	
	private void initView(View view)
	{
		listv_order = (ListView) view.findViewById(R.id.listv_order);
	}
	
	private void initData()
	{
		listv_order.setAdapter(new OrderAdapter(getActivity(), listOrder));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		default:
			break;
		}
	}

}
