/*
 * Shows one order's operation history as a status timeline, fetched the first time the page
 * becomes visible. setUserVisibleHint calls getTimes while no history is stored, and getTimes
 * opens a loading dialog and requests the operation times by order id. The response callback
 * stores the history and calls initData. initData maps each operation type to a status label,
 * appends a final "order placed" entry and installs a new adapter, while a null history clears the
 * previous entries instead. The dialog field is shared by getTimes and both callbacks, and each
 * callback cancels and clears it.
 */
package com.velvolor.chacha.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.OrderStatuItemAdapter;
import com.velvolor.chacha.entity.OrderStatu;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.gson.model.OrderStatuTime;
import com.velvolor.chacha.gson.model.OrderStatuTimeListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看我的某个订单的详情, 订单的状态
 *
 */
public class OrderStatuFragment extends Fragment implements View.OnClickListener
{
	private Order order;
	private ListView listv_statu;
	private Dialog dialog;
	private List<OrderStatuTime> orderStatuTimeList;
	
	/** The system recreates the page with this one, from the order kept in its arguments. */
	public OrderStatuFragment() 
	{
	}

	/**
	 * The order is stored in the arguments under "order" so that onCreateView can read it back
	 * after a recreation.
	 */
	public OrderStatuFragment(Order order) 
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
		View view = inflater.inflate(R.layout.order_statu_layout, null);
		// Reassigned from the arguments so a fragment rebuilt through the no-argument constructor
		// also has its order; getTimes sends nothing while the order is null.
		order = (Order) getArguments().getSerializable("order");

		initView(view);
		
		return view;
	}
	
	private void initView(View view)
	{
		listv_statu = (ListView) view.findViewById(R.id.listv_order_statu_id);
	}
	
	/**
	 * Rebuilt as a new list on every successful load; the null branch below clears it and then
	 * notifies the adapter it was given to.
	 */
	private List<OrderStatu> orderStatus;
	
	private void initData()
	{
		// 先判断是否有这个List，如果有，应该是刷新UI
		if (orderStatuTimeList != null)
		{		
			// 这个是应该展示的数据集合
			orderStatus = new ArrayList<OrderStatu>();
			
			// Each operation produces one entry, in the order the server returned them; a type not
			// listed below still adds an entry, with no name or time set.
			for (OrderStatuTime orderStatu : orderStatuTimeList)
			{
				OrderStatu statu = new OrderStatu();

				// Example: a history with types 2, 4, 6 produces "确认收货", "正在配送", "待支付" with its
				// auto-cancel note, and then the final "下订单成功" entry.
				if (orderStatu.getOptType() == 2)
				{ // 确认收货
					statu.setStatuname("确认收货");
					statu.setStatutime(orderStatu.getOptDatetimes());
				}else if (orderStatu.getOptType() == 1)
				{ // 配送完成
					statu.setStatuname("配送完成");
					statu.setStatutime(orderStatu.getOptDatetimes());
				}else if (orderStatu.getOptType() == 4)
				{ // 正在配送
					statu.setStatuname("正在配送");
					statu.setStatutime(orderStatu.getOptDatetimes());
				}else if (orderStatu.getOptType() == 6)
				{ // 待支付
					statu.setStatuname("待支付");
					statu.setStatutime(orderStatu.getOptDatetimes());
					// Type 6 is the only status that carries an alert line.
					statu.setStatualert("超过一小时未支付，订单将自动取消");
				}else if (orderStatu.getOptType() == 0)
				{ // 未配送
					statu.setStatuname("未配送");
					statu.setStatutime(orderStatu.getOptDatetimes());
				}else if (orderStatu.getOptType() == 3) 
				{ // 未接单
					statu.setStatuname("未接单");
					statu.setStatutime(orderStatu.getOptDatetimes());
				} else if (orderStatu.getOptType() == 7) 
				{ // 取消订单
					statu.setStatuname("取消订单");
					statu.setStatutime(orderStatu.getOptDatetimes());
				} else if (orderStatu.getOptType() == 8) 
				{ // 商家取消订单
					statu.setStatuname("商家取消订单");
					statu.setStatutime(orderStatu.getOptDatetimes());
				}else if (orderStatu.getOptType() == 9) 
				{ // 退款中
					statu.setStatuname("退款中");
					statu.setStatutime(orderStatu.getOptDatetimes());
				}
				else if (orderStatu.getOptType() == 10) 
				{ // 退款完成
					statu.setStatuname("退款完成");
					statu.setStatutime(orderStatu.getOptDatetimes());
				}
				else if (orderStatu.getOptType() == 11) 
				{ // 退款失败
					statu.setStatuname("退款失败");
					statu.setStatutime(orderStatu.getOptDatetimes());
				}

				orderStatus.add(statu);
			}
			
			// 最后添加一个订单下单成功
			if (!orderStatuTimeList.isEmpty())
			{
				// The placed-order time is copied from the last entry of the returned history; an
				// empty history adds no final entry, so the adapter gets an empty list.
				OrderStatu statu = new OrderStatu();
				statu.setStatuname("下订单成功");
				statu.setStatutime(orderStatuTimeList.get(orderStatuTimeList.size()-1).getOptDatetimes());
				
				orderStatus.add(statu);
			}
			
			// 应该刷新list的状态
			setStatuAdapter(orderStatus);
		}else {
			// Reached when the response carried a null list; clearing the old entries and
			// notifying the adapter removes the statuses shown before.
			if (orderStatus != null)
			{
				orderStatus.clear();
			}
			
			if (statuAdapter != null)
			{
				statuAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private OrderStatuItemAdapter statuAdapter;
	
	/**
	 * 初始化要展示的订单状态, 初始化数据
	 * 
	 */
	private void setStatuAdapter(List<OrderStatu> orderStatuList)
	{

		// Each successful load creates a new adapter instead of updating the existing one.
		statuAdapter = new OrderStatuItemAdapter(getActivity(), orderStatuList);
		
		listv_statu.setAdapter(statuAdapter);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		
		// The null check stops reloading once history has arrived; a failed request, or a response
		// with no list, leaves the field null, so the next time the page becomes visible it asks
		// again.
		if (isVisibleToUser && orderStatuTimeList == null)
		{ // 如果当前的fragment可见，获取数据
			getTimes();
		}
	}
	
	private void getTimes()
	{
	    // 获取订单的操作时间
		if (order != null)
		{
			// Reuses a dialog that is still open, so repeated visibility changes do not stack
			// dialogs. The pager shows its first page before attaching it: no dialog then.
			if (dialog == null && getActivity() != null)
			{
				dialog = DialogUtils.loadAlert(getActivity(), "请稍候...");
			}
			
			// The request goes out even when no dialog could be created; both callbacks check the
			// dialog for null before cancelling it.
			RequestUrl.getOrderOperaTime(order.getOrderId(), 
					                     new Response.Listener<OrderStatuTimeListSerializable>()
			{

				@Override
				public void onResponse(OrderStatuTimeListSerializable response)
				{
					if (dialog != null)
			        {
		            	dialog.cancel();
		            	dialog = null;
			        }
					
					if (response != null)
					{
						// Stored in the field before initData runs, because initData reads the
						// field rather than taking a parameter.
						orderStatuTimeList = response.getAppendData();
						
						initData();
					}
				}
			}, new Response.ErrorListener() 
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					// On failure the history stays null and the screen is not changed, so the only
					// effect is closing the dialog.
					if (dialog != null)
			        {
		            	dialog.cancel();
		            	dialog = null;
			        }
				}
			});
		}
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
