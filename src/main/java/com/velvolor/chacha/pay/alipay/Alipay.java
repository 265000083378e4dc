/*
 * Runs an Alipay payment for one order and reports the outcome by broadcast. pay stores the
 * Context and order ID, then asks the server for signed order data. The reply is posted to
 * mHandler as message 2 on success, 3 when the reply is empty or reports failure, and -3 on a
 * request error. On message 2 the handler builds the payment string and runs the Alipay SDK on a
 * new thread, whose result comes back as SDK_PAY_FLAG and is turned into a broadcast. The Context,
 * order ID and dialog are fields of the one instance, so a second pay call made before the first
 * finishes overwrites them.
 */
package com.velvolor.chacha.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.gson.model.PayInfoSerializable;
import com.velvolor.chacha.gson.model.PayOrderSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Alipay {
	private static Alipay alipay=null;
	private  Context context=null;
    private Dialog dialog=null;
    private String orderId;
    
	/**
	 * Returns the single shared instance; the Handler inside is bound to the Looper of the thread
	 * that first calls this, so that thread needs a Looper, such as the main thread.
	 */
	public static Alipay getInstance(){
		if(alipay==null){
			synchronized (Alipay.class) {
				alipay=new Alipay();
			}
		}
		return alipay;
	}
	
	/**
	 * The dialog is cancelled and cleared by the first message the handler receives, so it must be
	 * set again before each payment.
	 */
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
	
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs for every message, including message 2, so the dialog closes when the
			// server reply arrives, before the Alipay screen opens.
			if(dialog!=null){
				dialog.cancel();
				dialog=null;
			}
			
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息 9000-支付成功 8000-等待支付确认 其他-支付失败
				String resultStatus = payResult.getResultStatus();
				
				Log.e("paydebug", ">>>>>>>>>参数>>>resultInfo>"
						+resultInfo+"\n>>>resultStatus>>"+resultStatus);
				
				if(TextUtils.equals(resultStatus, "9000")) {
					 payAlertStr(context, "支付成功","9000");
				}else if(TextUtils.equals(resultStatus, "8000")) {
					payAlertStr(context, "支付结果确认中","8000");
				}else {
					// Any other status, null included, is reported with the raw status as its
					// code.
					payAlertStr(context, "支付失败",resultStatus);
				}
				
				break;
			}
			
			case 2:
				PayInfoSerializable payInfoSer = (PayInfoSerializable) msg.obj;
				String sign = payInfoSer.getSign();
				// 完整的符合支付宝参数规范的订单信息

				try {
					// An empty charset from the server falls back to UTF-8; if the encoding is not
					// supported, the trace is printed and the sign stays unencoded.
					if(StringUtils.isEmpty(payInfoSer.getCharset())){
						sign = URLEncoder.encode(sign, "UTF-8");
					}else{
						sign = URLEncoder.encode(sign, payInfoSer.getCharset());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Example: biz content a=1, sign x+y in UTF-8 and sign type RSA give
				// a=1&sign="x%2By"&sign_type="RSA".
				final String payInfo = payInfoSer.getBiz_content() + "&sign=\"" + sign + "\""
				       + "&sign_type=\"" + payInfoSer.getSign_type() + "\"";

				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// The cast requires the Context passed to pay to be an Activity; the
						// blocking SDK call runs here, off the handler's thread, and its result is
						// sent back as SDK_PAY_FLAG.
						PayTask alipay = new PayTask((Activity) context);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo, true);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				
				break;
				
			case 3:
				Toast.makeText(context, "获取订单信息失败", Toast.LENGTH_SHORT).show();
				break;
				
			//获取订单信息异常
			case -3:
				Toast.makeText(context, "获取订单信息异常失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	private void payAlertStr(Context context,String alertStr,String code) {
		// Receivers listen for this action and read the orderId, str and statuCode extras;
		// setPackage keeps the broadcast within this app's package.
		Intent intent = new Intent("submit_alipay_result");
		intent.setPackage(context.getPackageName());
        intent.putExtra("orderId", orderId);
		intent.putExtra("str", alertStr);
		intent.putExtra("statuCode", code);
		context.sendBroadcast(intent);
	}
	
	private void getOrderPayInfo(Context context,String orderId) {
		RequestUrl.getOrderPayAlipaySign(context, orderId, new Response.Listener<PayOrderSerializable>() {

			@Override
			public void onResponse(PayOrderSerializable response) {
				// A null reply is handled like a non-zero result type: both lead to message 3.
				if(response != null){
					if(response.getResultType() == 0){
						Message msg = new Message();
						msg.what = 2;
						msg.obj = response.getAppendData();
						mHandler.sendMessage(msg);
					}else{
						mHandler.sendEmptyMessage(3);
					}
				}else{
					mHandler.sendEmptyMessage(3);
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Request failures become -3, which shows a different toast from message 3.
				mHandler.sendEmptyMessage(-3);
			}
			
		});
	}
	
	public void pay(Context context,String orderId) {
		// An empty or null order ID does nothing: no request, no broadcast, and any dialog stays
		// open.
		if(!TextUtils.isEmpty(orderId)){
			this.context = context;
			this.orderId = orderId;
			getOrderPayInfo(context,orderId);
		}
	}
	
}
