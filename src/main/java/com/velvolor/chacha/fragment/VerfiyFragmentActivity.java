/*
 * Verifies a phone number by SMS code and logs the user in. Requesting a code sets isGetCode, and
 * on success a thread counts down through handler, which relabels the button and clears the flag
 * when the count ends. An SMS receiver, registered in onStart, writes what it passes into the code
 * field. Submitting stores the login data in preferences, posts 200 so handler uploads the push
 * registration id, closes the screen and routes by fromType.
 */
package com.velvolor.chacha.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.AddressManageActivity;
import com.velvolor.chacha.gson.model.BaseModel;
import com.velvolor.chacha.gson.model.VerfiyMessage;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.SMSBroadcastReceiver;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;

public class VerfiyFragmentActivity extends FragmentActivity implements
		View.OnClickListener,SMSBroadcastReceiver.MessageListener {

	private Button btn_verfiy, btn_sure_verfiy;
	private TextView txtv_show_title;
	private EditText edit_input_phone, edit_input_code;
	private ImageView imgv_back;
	/**
	 * System broadcast for incoming SMS that the receiver is registered for.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private SMSBroadcastReceiver mSMSBroadcastReceiver;

	/**
	 * Set while a code request or countdown is running; while it is true, taps on the get-code
	 * button do nothing.
	 */
	private boolean isGetCode = false;
	/**
	 * Taken from the launching intent; any value other than 1, 2 or 3, including the default -1,
	 * closes the screen with no further navigation.
	 */
	private int fromType=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.verify_layout);

		this.fromType=getIntent().getIntExtra("fromType", -1);
		this.isGetCode = false;

		initView();
		initData();
	}
	
	@Override  
    protected void onStart() {  
        super.onStart();  
        // 注销上次onStart注册的广播接收者，只留一个  
        if (mSMSBroadcastReceiver != null) {  
            unregisterReceiver(mSMSBroadcastReceiver);  
        }  
        // 初始化广播接收者对象  
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();  
        // 设置意图过滤者  
        IntentFilter intentFilter = new IntentFilter(ACTION);  
        // 设置广播的优先级  
        intentFilter.setPriority(Integer.MAX_VALUE);  
        // 注册广播接收者  
        registerReceiver(mSMSBroadcastReceiver, intentFilter);  
        // 设置回调短信变化后文本框回显  
        mSMSBroadcastReceiver.setOnReceivedMessageListener(this);  
    }  
	  
	  @Override  
	    protected void onDestroy() {  
	        super.onDestroy();  
	        // Only the receiver from the latest onStart is still registered, because onStart
	        // unregisters the previous one first.
	        if (mSMSBroadcastReceiver != null) {  
	        	 // 注销广播接收者  
	            unregisterReceiver(mSMSBroadcastReceiver);  
	        }  
	    }  

	private void initView() {
		btn_verfiy = (Button) findViewById(R.id.btn_get_code_verfiy);
		btn_sure_verfiy = (Button) findViewById(R.id.btn_sure_verfiy);

		txtv_show_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		edit_input_phone = (EditText) findViewById(R.id.edit_input_phone);
		edit_input_code = (EditText) findViewById(R.id.edit_input_code);
		imgv_back = (ImageView) findViewById(R.id.imgv_black);
		imgv_back.setOnClickListener(this);
		btn_sure_verfiy.setOnClickListener(this);
		btn_verfiy.setOnClickListener(this);
	}

	private void initData() {
		txtv_show_title
				.setText(getResources().getString(R.string.verify_phone_string));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgv_black:
			VerfiyFragmentActivity.this.finish();
			break;
		case R.id.btn_get_code_verfiy:

			// Concatenation turns the Editable into a String for the empty check and the request.
			final String mobile = "" + edit_input_phone.getText();
			if (StringUtils.isEmpty(mobile)) {
				Toast.makeText(getApplicationContext(), "请输入手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// isGetCode is set before the request goes out, so a second tap during the network
			// call cannot send another one.
			if (!isGetCode) {
				isGetCode = true;
				Toast.makeText(getApplicationContext(), "验证码发送中。。。",
						Toast.LENGTH_SHORT).show();
				RequestUrl.getVerfiyCode(mobile,
						new Response.Listener<VerfiyMessage>() {

							@Override
							public void onResponse(VerfiyMessage response) {

								if (response != null) {
									// A resultType of 0 means the code was sent; any other value,
									// or a null response, clears the flag so the user can try
									// again.
									if (response.getResultType() == 0) {
										Toast.makeText(getApplicationContext(),
												"发送验证码成功，请等待短信。。。",
												Toast.LENGTH_SHORT).show();
										btn_verfiy
												.setBackgroundResource(R.drawable.efefef_tyk_drawable);
										new Thread(new Runnable() {

											@Override
											public void run() {

												// 界面关闭后不再倒计时
												for (int i = 60; i >= -1 && !isFinishing(); i--) {

													try {
														Thread.sleep(1000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}

													handler.sendEmptyMessage(i);
												}
											}
										}).start();
									} else {
										isGetCode = false;

										Toast.makeText(getApplicationContext(),
												"发送验证码异常失败，请检查网络连接是否正常",
												Toast.LENGTH_SHORT).show();
									}
								}else {
									isGetCode = false;
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								isGetCode = false;
								Log.e("devlog", ">>>>>>>>请求异常，获取验证码失败");
								Toast.makeText(getApplicationContext(),
										"发送验证码异常失败，请检查网络连接是否正常",
										Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		case R.id.btn_sure_verfiy:
			final String mobile2 = ""+edit_input_phone.getText();
			String code=""+edit_input_code.getText();
			
			if (StringUtils.isEmpty(mobile2)) {
				Toast.makeText(getApplicationContext(), "请输入手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (StringUtils.isEmpty(code)) {
				Toast.makeText(getApplicationContext(), "请输入验证码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Submission does not check isGetCode, so a code can be sent without requesting one on
			// this screen.
			RequestUrl.submitVerfiyCode(mobile2, code,
					new Response.Listener<VerfiyMessage>() {

						@Override
						public void onResponse(VerfiyMessage response) {
							if (response != null) {
								if (response.getResultType() == 0) {
									// ShsmFragment reads "userPhone" to decide whether to load
									// addresses; "userName" is stored as the same phone number.
									SharedPreferencesUtils.setParam(getApplicationContext(), "userPhone", mobile2);
									SharedPreferencesUtils.setParam(getApplicationContext(), "userId", response.getAppendData().getUserid());
									SharedPreferencesUtils.setParam(getApplicationContext(), "userName", mobile2);
									SharedPreferencesUtils.setParam(getApplicationContext(), "token", response.getAppendData().getToken());
									
									Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
									
									// Posts 200 so handler uploads the push registration id after
									// this callback returns.
									handler.sendEmptyMessage(200);
										
									VerfiyFragmentActivity.this.finish();
									// For example, fromType 1 opens AddressManageActivity with
									// fromType 1, while 2 and 3 only broadcast "main.car" or
									// "main.my".
									if(fromType==1){//首页的提交
										Intent intent=new Intent(VerfiyFragmentActivity.this,AddressManageActivity.class);
										intent.putExtra("fromType",1);
										startActivity(intent);
									}else if(fromType==2){//购物车页面的提交
										sendBroadcast(new Intent("main.car"));
									}else if(fromType==3){//我的页面的提交
										sendBroadcast(new Intent("main.my"));
									}
								}else {
									Toast.makeText(getApplicationContext(), "验证失败，请重试。。。", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("devlog", ">>>>>>>>请求异常，提交验证码失败");
							Toast.makeText(getApplicationContext(), "验证失败，请重试。。。", Toast.LENGTH_SHORT).show();
						}
					});
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// -1 is the countdown's last message: the flag is cleared and the button gets its
			// normal background and text back.
			if (msg.what == -1) {
				isGetCode = false;
				btn_verfiy.setBackgroundResource(R.drawable.verfiy_get_bg_drawable);
				btn_verfiy.setText(getResources().getString(
						R.string.verify_get_code_string));
			}else if(msg.what==200){//提交推送的注册ID

				String id = JPushInterface.getRegistrationID(VerfiyFragmentActivity.this);
				
				// An empty registration id skips the upload; success and failure are only logged.
				if(!StringUtils.isEmpty(id)){
					RequestUrl.submitRegisterId(VerfiyFragmentActivity.this,id, new Response.Listener<BaseModel>() {

						@Override
						public void onResponse(BaseModel response) {
							if(response!=null){
								if(response.getResultType()==0){
									Log.e("devlog",">>>>>>提交注册id成功");
								}  else {
									Log.e("devlog",">>>>>>提交注册id失败");
								}
							}else {
								Log.e("devlog",">>>>>>提交注册id失败");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("devlog",">>>>>>提交注册id异常失败");							
						}
					});
				}
				
			}else {
				// Every other value is a remaining second count; the countdown starts at 60, so it
				// never reaches 200.
				btn_verfiy.setText(msg.what + "秒后重新获取验证码");
			}
		}

	};

	@Override  
	public void onReceived(String message) {  
	    // Whatever string the SMS receiver passes replaces the code field's content.
	    edit_input_code.setText(message);  	    
	}
}
