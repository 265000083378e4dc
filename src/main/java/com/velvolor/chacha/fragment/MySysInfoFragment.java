/*
 * Loads the system-message list when the view is created and shows it in a list, or shows an
 * empty-state panel when the server reports no messages. onCreateView binds the views, then
 * getData opens a loading dialog and sends the message request with the flag false. The response
 * callback stores the returned list and posts the server's result type to the handler. The handler
 * dismisses any open dialog first, then builds the adapter for result 0 or hides the list for
 * result 3; any other code, including the -1 posted on error, only closes the dialog.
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
 * 系统消息
 *
 */
public class MySysInfoFragment extends Fragment
{
	
	private ListView listv_show;
	private TextView txtv_show_alert;
	private ImageView imgv_show_icon;
	
	private Dialog dialog;
	
	/**
	 * Written by the response callback before it posts to the handler, so initData reads the list
	 * that callback has just stored.
	 */
	private List<Yhq> messList;
	
	private Handler handler = new Handler()
	{
		
		public void handleMessage(Message msg) 
		{
			if (dialog != null)
			{
				dialog.cancel();
				dialog = null;
			}
			
			// Only result types 0 and 3 change the screen; every other code leaves the list and
			// the empty panel as they were.
			if (msg.what == 0)
			{
				initData();
			}else if (msg.what == 3) {
                listv_show.setVisibility(View.GONE);
                ((LinearLayout)imgv_show_icon.getParent()).setVisibility(View.VISIBLE);
                txtv_show_alert.setText("暂无消息~");
            }
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.my_info_layout, null);
		initView(view);
		
		// Runs after initView because the handler branches use the view fields that initView sets.
		getData();
		
		return view;
	}
	
	private void getData()
	{
		dialog = DialogUtils.loadAlert(getActivity(), "获取消息中...");
		
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				// The false flag selects the system messages; the user-info page sends the same
				// request with true.
				RequestUrl.getMessList(getActivity(), false, new Response.Listener<MessListSerializable>()
				{

					@Override
					public void onResponse(MessListSerializable response)
					{
						if (response != null)
						{
							messList = response.getAppendData();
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
	
	private void initView(View view)
	{
		txtv_show_alert = (TextView) view.findViewById(R.id.txtv_alert_str_id);
		imgv_show_icon = (ImageView) view.findViewById(R.id.imgv_error_icon);
		listv_show = (ListView) view.findViewById(R.id.listv_show_info_id);
	}
	
	
	private void initData()
	{
		// The icon is set on the success path as well, but its panel is made visible only by the
		// result-3 branch.
		imgv_show_icon.setImageResource(R.drawable.no_sys_ino);
		
		listv_show.setAdapter(new MyUserInfoAdapter(getActivity(), messList));
	}
}
