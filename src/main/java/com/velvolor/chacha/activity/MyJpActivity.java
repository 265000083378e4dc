/*
 * Shows a ListView of ZjObject items fetched from the server each time the screen starts. onStart
 * shows a loading dialog and starts a thread that calls RequestUrl.getAllZjInfo. Its listeners
 * store the list in zjList and post 1 to the handler on success, or -1 on a null response or an
 * error. On 1 the handler sets the title and adapter through initData, and in every case it closes
 * the dialog.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.MyJpAdapter;
import com.velvolor.chacha.gson.model.ZjObject;
import com.velvolor.chacha.gson.model.ZjObjectListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;

import java.util.List;

public class MyJpActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ImageView img_back;
	private TextView txtv_top_title;
	private Button btn_lqjp;  //    领取奖品
	
	// 奖品列表
	private ListView listv_show_jplist;
	
	/**
	 * Written by the response listener and read by initData through the handler; message 1 is sent
	 * only after this field is set.
	 */
	private List<ZjObject> zjList;
	private Dialog dialog = null;
			
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only message 1 fills the list. With -1 the screen stays as it is, with no title
			// either, since the title is set in initData.
			if(msg.what == 1){
				initData();
			}
			
			if(dialog != null ){
				dialog.dismiss();
				dialog.cancel();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_jp_layout);
		initView();
	}
	
	private void initView(){
		txtv_top_title = (TextView)findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView)findViewById(R.id.imgv_black);
		btn_lqjp = (Button)findViewById(R.id.btn_get_jp);
		listv_show_jplist = (ListView)findViewById(R.id.listv_show_jplist);
		btn_lqjp.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}
	
	private void initData(){
		txtv_top_title.setText(getResources().getString(R.string.my_jp_string));
		listv_show_jplist.setAdapter(new MyJpAdapter(this, zjList));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// A new dialog is created on each onStart and replaces this reference; the handler closes
		// whichever dialog the field holds when the message arrives.
		dialog = DialogUtils.loadAlert(this, "加载数据中...");
		// 获取我的奖品列表
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				RequestUrl.getAllZjInfo(MyJpActivity.this, new Response.Listener<ZjObjectListSerializable>() {

					@Override
					public void onResponse(ZjObjectListSerializable response) {
						if(response!=null){
							zjList = response.getAppendData();
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(-1);
						}
					}
					
				},  new Response.ErrorListener() {

			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	Log.e("appdev", ">>>获取我的奖品列表异常");
			        	handler.sendEmptyMessage(-1);
			        }
			    });
				
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_black: 
			finish();
			break;
		default:
			break;
		}
	}
}
