/*
 * Loads the user's own information list and shows it, with the same request-and-handler flow as
 * the system-message page but with the request flag true. onCreateView binds the views before
 * getData opens the loading dialog, so the handler can touch them when the result arrives. The
 * response callback keeps the list and posts the server result type. Result 0 fills the list,
 * result 3 swaps the list for the "no messages" panel, and an error posts -1, which only closes
 * the dialog.
 */
package com.velvolor.chacha.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.MyUserInfoAdapter;
import com.velvolor.chacha.entity.Yhq;
import com.velvolor.chacha.gson.model.MessListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;

import java.util.List;

/**
 * 我的用户信息，比如优惠券信息
 *
 */
public class MyUserInfoFragment extends Fragment
{
	
	private ListView listv_show;
	private TextView txtv_show_alert;
	private ImageView imgv_show_icon;
	
	private Dialog dialog;
	
	/**
	 * Set by the response callback just before it posts the result, so initData reads this list on
	 * the main thread.
	 */
	private List<Yhq> yhqList;
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if (dialog != null)
			{
				dialog.cancel();
				dialog = null;
			}
			
			// A result of 0 leads to the adapter; a result of 3 leaves no adapter and shows the
			// empty panel in the list's place.
			if (msg.what == 0)
			{
				initData();
			}else if (msg.what == 3) {
                listv_show.setVisibility(View.GONE);
                ((LinearLayout)imgv_show_icon.getParent()).setVisibility(View.VISIBLE);
                txtv_show_alert.setText("暂无消息~");
            }
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.my_info_layout, null);
		initView(view);

		getData();
		
		return view;
	}
	
	private void initView(View view)
	{
		txtv_show_alert = (TextView) view.findViewById(R.id.txtv_alert_str_id);
		imgv_show_icon = (ImageView) view.findViewById(R.id.imgv_error_icon);
		listv_show = (ListView) view.findViewById(R.id.listv_show_info_id);
	}
	
	private void getData()
	{
		dialog = DialogUtils.loadAlert(getActivity(), "获取消息中...");
		
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				// The true flag is the only difference from the system-message request.
				RequestUrl.getMessList(getActivity(), true, new Response.Listener<MessListSerializable>()
				{

					@Override
					public void onResponse(MessListSerializable response)
					{
						if (response != null)
						{
							yhqList = response.getAppendData();
							// The server's result type becomes the message code, so the branches
							// in handleMessage follow the server's codes directly.
							handler.sendEmptyMessage(response.getResultType());
						}
					}
				}, new Response.ErrorListener() 
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						handler.sendEmptyMessage(-1);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Shows the messages of the response (name and alert line).
	 */
	private void initData()
	{
		// Unlike the system-message page, no empty-state icon is set before the stored Yhq list is
		// handed to the adapter.
		listv_show.setAdapter(new MyUserInfoAdapter(getActivity(), yhqList));
	}
}
