/*
 * Lists the user's saved addresses. Each time the screen starts and a "userPhone" preference is
 * set, it shows a loading dialog and requests the list from a worker thread. The Volley callbacks
 * store the result in addressList and post a code to handler: 1 when there are addresses, 0 when
 * the list is empty, and -1 on a null response or an error. On the UI thread, handler then either
 * fills the ListView or shows a toast, and closes the dialog. Without a stored phone, the
 * empty-state layout is shown instead. The add button opens EditAddressActivity; returning from it
 * runs onStart again, which reloads the list.
 */
package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.AddressAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.AddressListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;

import java.util.List;

/**
 * 我的地址
 */
public class MyAddressActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView txtv_top_title;
	private ListView listv_shdz;
	private ImageView img_back;
	private Button btn_add_address;
	private LinearLayout llayout_no_address;
	private List<AddressInfo> addressList;
	private Dialog dialogLoading = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_address_layout);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The stored phone number decides whether there is a user whose addresses can be loaded.
		if (!StringUtils.isEmpty(SharedPreferencesUtils.getParam(MyAddressActivity.this,
				"userPhone"))) {
			dialogLoading = DialogUtils.loadAlert(MyAddressActivity.this,
					"数据加载中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The request is made only when Constants.map is set.
					if (Constants.map != null) {
						RequestUrl.getUserAddressList(MyAddressActivity.this,
								null,
								new Response.Listener<AddressListSerializable>() {
									@Override
									public void onResponse(
											AddressListSerializable response) {
										if (response != null) {
											// Written by the callback and read by initData once
											// message 1 is handled; the message passes through the
											// main looper, so the list is already in place.
											addressList = response
													.getAppendData();
											if (addressList != null
													&& addressList.size() > 0) {
												handler.sendEmptyMessage(1);
											} else {
												handler.sendEmptyMessage(0);
											}
										} else {
											handler.sendEmptyMessage(-1);
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										Log.e("applog",">>>>>>>>>>获取地址列表异常");
										handler.sendEmptyMessage(-1);
									}
								});
					}
				}
			}).start();
		} else {
			llayout_no_address.setVisibility(View.VISIBLE);
			listv_shdz.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		listv_shdz = (ListView) findViewById(R.id.listv_addrs);
		btn_add_address = (Button) findViewById(R.id.btn_add_id);
		llayout_no_address = (LinearLayout) findViewById(R.id.llayout_alert_no_addr_id);
		btn_add_address.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs where
	 * views can be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 0 means an empty list, 1 means data, and any other code, such as -1, means failure;
			// the dialog is closed in every case.
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "没有地址", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				initData();
			} else {
				Toast.makeText(getApplicationContext(), "获取地址列表异常失败", Toast.LENGTH_SHORT).show();
			}
			if (dialogLoading != null) {
				dialogLoading.dismiss();
				dialogLoading.cancel();
				// Cleared so the next onStart creates a fresh dialog instead of reusing a closed
				// one.
				dialogLoading = null;
			}
		};
	};
	
	/**
	 * The title is set only after data arrives, and a new adapter is built from addressList on
	 * each successful load.
	 */
	private void initData() {
		txtv_top_title.setText(getResources().getString(
				R.string.my_shdz_string));
		listv_shdz.setAdapter(new AddressAdapter(MyAddressActivity.this,
				addressList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.btn_add_id:
			// Coming back from this screen triggers onStart, which fetches the list again.
			startActivity(new Intent(MyAddressActivity.this,
					EditAddressActivity.class));
			break;
		}
	}
}
