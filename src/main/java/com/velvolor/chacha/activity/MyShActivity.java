/*
 * Shows the orders returned by RequestUrl.getAllFinshedOrder in a ListView through OrderShAdapter,
 * with a back button in the title bar. onCreate binds the views, then getData opens a loading
 * dialog and starts the request. The response callbacks store orderList and post a code to
 * handler, which either fills the list or shows a toast, and then closes the dialog.
 */
package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.OrderShAdapter;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.gson.model.OrderListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;

import java.util.List;

public class MyShActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView img_back;
	private TextView txtv_top_title;
	private ListView listv_order_sh;

	private List<Order> orderList;
	private Dialog dialog;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Code 0 means there is nothing to show. Code 1 means orderList holds at
	 * least one order. Any other code (getData posts -1) means the request failed.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				Toast.makeText(getApplicationContext(), "没有可以退款的订单", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 1){
				initData();
			}else{
				Toast.makeText(getApplicationContext(), "获取订单数据异常失败", Toast.LENGTH_SHORT).show();
			}
			
			// Runs after every code, so the loading dialog from getData closes whether or not data
			// arrived.
			if(dialog != null){
				dialog.cancel();
				dialog=null;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_sh_layout);
		
		initView();
		
		getData();
		
	}
	
	
	private void getData(){
		dialog = DialogUtils.loadAlert(this, "获取订单中...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestUrl.getAllFinshedOrder(MyShActivity.this, new Response.Listener<OrderListSerializable>() {

					@Override
					public void onResponse(OrderListSerializable response) {
						// A null response posts 0, and so does a null or empty list. orderList is
						// assigned before 1 is posted, so initData finds it set.
						if(response == null){
							handler.sendEmptyMessage(0);
						}else{
							orderList = response.getAppendData();
							if(orderList != null && orderList.size() > 0){
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(0);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(-1);
					}
				});
				
			}
		}).start();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		listv_order_sh = (ListView) findViewById(R.id.listv_order_sh_id);

		img_back.setOnClickListener(this);
		txtv_top_title.setText(getResources().getString(R.string.my_tksh_string));
	}

	private void initData() {
		listv_order_sh.setAdapter(new OrderShAdapter(this,orderList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;

		default:
			break;
		}
	}
}
