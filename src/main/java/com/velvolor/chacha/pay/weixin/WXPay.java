/*
 * Runs a WeChat payment in three stages: wxPay checks support and the order ID, getOrderPayInfo
 * asks the server for signed payment fields, and the handler passes that reply to extePay, which
 * sends a PayReq to WeChat. Every outcome is reported as a broadcast with action
 * submit_wxpay_result, limited to this package, carrying a message in str and a code in statu: 1
 * for failure, or 3 when the payment screen was opened, which also carries orderId. One shared
 * instance holds the context, the SDK handle, the current order ID and an optional progress dialog
 * that the handler closes.
 */
package com.velvolor.chacha.pay.weixin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.gson.model.WxSubmitOrderSuccessSerializable;
import com.velvolor.chacha.gson.model.WxSubmitSuccessSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class WXPay {
	
	private static WXPay wxpay;
	private Context mContext;
	private IWXAPI api;
	/**
	 * Order ID of the payment in progress, echoed back in the statu 3 broadcast; each later wxPay
	 * call with a non-empty ID overwrites it.
	 */
	private String payOrderId;
	private boolean isPaySupported = false;
	private Intent intent = null;
	private Dialog dialog = null;
	
	public WXPay(Context context) {
		this.mContext = context;
		this.api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		
		if(api != null) {
			api.registerApp("YOUR_WX_APP_ID");
			// True only when the installed WeChat reports an API level at or above this constant;
			// wxPay refuses to start otherwise.
			isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		} else {
			isPaySupported = false;
		}
	}
	
	/**
	 * Only the first call builds the instance, so its context and SDK handle are kept and contexts
	 * passed on later calls are ignored here.
	 */
	public static WXPay getInstance(Context context) {
		if(wxpay == null) {
			synchronized (WXPay.class) {
				wxpay = new WXPay(context);
			}
		}
		
		return wxpay;
	}
	
	/**
	 * The next handler message cancels and drops the dialog, so it must be set before wxPay for it
	 * to close when the result arrives.
	 */
	public void setDialog(Dialog mDialog) {
		this.dialog = mDialog;
	}
	
	/**
	 * The context argument is used only for the server request; the failure broadcasts go through
	 * the context held since construction.
	 */
	public void wxPay(Context context, String orderId) {
		if(isPaySupported) {
			if(!StringUtils.isEmpty(orderId)) {
				payOrderId = orderId;
				getOrderPayInfo(context, orderId);
			} else {
				intent = new Intent("submit_wxpay_result");
				intent.putExtra("str", "支付失败，请重试");
			    intent.putExtra("statu", 1);
			    
			    intent.setPackage(mContext.getPackageName());
			    mContext.sendBroadcast(intent);
			}
		} else {
			intent = new Intent("submit_wxpay_result");
			intent.putExtra("str", "不支持微信支付，请换支付方式");
		    intent.putExtra("statu", 1);
		    
		    intent.setPackage(mContext.getPackageName());
		    mContext.sendBroadcast(intent);
		}
	}
	
	private void getOrderPayInfo(Context context, String orderId) {
		// The reply reaches mHandler as what 0 with the signed fields when resultType is 0, as 1
		// for a null reply or any other resultType, and as -1 on a network error.
		RequestUrl.getOrderPayWxSign(context, orderId, 
				new Response.Listener<WxSubmitSuccessSerializable>() {
			@Override
			public void onResponse(WxSubmitSuccessSerializable response) {
				if(response != null) {
					if(response.getResultType() == 0) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = response.getAppendData();
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mHandler.sendEmptyMessage(-1);
			}
		});
	}
	
	/**
	 * Bound to the looper of the thread that constructed WXPay, so handleMessage and extePay run
	 * on that thread.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			
			if(msg.what == 0) {
				extePay((WxSubmitOrderSuccessSerializable)msg.obj);
			} else if(msg.what == 1) {
				Log.e("mrwang", ">>>>正常>>>>>>>>>>>>支付失败>>>>");
				intent = new Intent("submit_wxpay_result");
				intent.putExtra("str", "支付失败");
			    intent.putExtra("statu", 1);
			    
			    intent.setPackage(mContext.getPackageName());
			    mContext.sendBroadcast(intent);
			} else {
				// Covers -1 from the error listener and any code other than 0 or 1.
				Log.e("mrwang", ">>>>>异常>>>>>>>>>>>支付失败>>>>");
				intent = new Intent("submit_wxpay_result");
				intent.putExtra("str", "支付失败");
			    intent.putExtra("statu", 1);
			    
			    intent.setPackage(mContext.getPackageName());
			    mContext.sendBroadcast(intent);
			}
		}
	};
	
	public void extePay(WxSubmitOrderSuccessSerializable wxOrderStatu) {
		// Checks for the WeChat app first so a missing app gets its own message instead of a
		// failed send.
		if(!api.isWXAppInstalled()) {
			intent = new Intent("submit_wxpay_result");
			intent.putExtra("str", "请安装微信进行支付...");
		    intent.putExtra("statu", 1);
		    
		    intent.setPackage(mContext.getPackageName());
		    mContext.sendBroadcast(intent);
		} else {
			// A null payload makes the first getter throw inside this try, which ends in the
			// generic failure broadcast.
			try {
				PayReq req = new PayReq();
				req.appId = wxOrderStatu.getAppId();
				req.partnerId = wxOrderStatu.getPartnerId();
				req.prepayId = wxOrderStatu.getPrepayId();
				req.nonceStr = wxOrderStatu.getNonceStr();
				req.timeStamp = wxOrderStatu.getTimestamp();
				req.packageValue = wxOrderStatu.getPackageValue();
				req.sign = wxOrderStatu.getSign();
				req.extData			= "app data";
				
				Log.e("mrwang", ">>>>>参数>appId>" + req.appId + "\n>partnerId>"
				+ req.partnerId+ "\n>prepayId>" + req.prepayId +"\n>nonceStr>"
				+ req.nonceStr+ "\n>timeStamp>" + req.timeStamp +"\n>packageValue>"
				+ req.packageValue + "\n>sign>" + req.sign);
				
				api.registerApp("YOUR_WX_APP_ID");
				// True only means the request was handed to WeChat, so statu 3 tells listeners the
				// payment screen was launched, not that payment succeeded.
				if(api.sendReq(req)) {
					Log.e("mrwang", ">>>>>>>>>>>>>>>调起支付 界面成功>>>>");
				    intent = new Intent("submit_wxpay_result");
				    intent.putExtra("str", "调起支付");
				    intent.putExtra("orderId", payOrderId);
				    intent.putExtra("statu", 3);
				    
				    intent.setPackage(mContext.getPackageName());
				    mContext.sendBroadcast(intent);
				} else {
					intent = new Intent("submit_wxpay_result");
					intent.putExtra("str", "支付失败");
				    intent.putExtra("statu", 1);
				    
				    intent.setPackage(mContext.getPackageName());
				    mContext.sendBroadcast(intent);
				}
			} catch(Exception e) {
				Log.e("mrwang", "异常：" + e.getMessage());
				intent = new Intent("submit_wxpay_result");
				intent.putExtra("str", "支付失败");
			    intent.putExtra("statu", 1);
			    
			    intent.setPackage(mContext.getPackageName());
			    mContext.sendBroadcast(intent);
			}
		}
	}
	
	private Map<String,String> getSortMapByKey(Map<String,String> map){
        if(map == null) {
            return null;
        }
        
        if(map.isEmpty()) {
            return null;
        }
        
        Map<String,String> sortMap = new TreeMap<String,String>(new MapKeyComparator());
        sortMap.putAll(map);
        
        return sortMap;
    }
    
    class MapKeyComparator implements Comparator<String>{
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

}
