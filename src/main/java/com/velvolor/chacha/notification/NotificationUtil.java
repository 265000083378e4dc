/*
 * Shows status-bar notifications for the app through one shared instance. Each notification
 * carries the given text as ticker and body and, when a target Activity class is given, opens that
 * Activity on tap. getInstance must be called first because it stores the Context that both
 * display methods use; the second display method only adds a message count.
 */
package com.velvolor.chacha.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velvolor.chacha.R;

/**
 * 通知栏推送的一个工具类
 *
 */
public class NotificationUtil {
	/**
	 * Both fields are static; context is replaced on every getInstance call, even after the
	 * instance exists, so notifications use the Context from the latest call.
	 */
	private static NotificationUtil instance=null;
	private static Context context=null;
	/**
	 * Never changed in the shown code, so every notification is posted with id 0 and each new one
	 * replaces the one still showing.
	 */
	private int index = 0;
	
	/**
	 * 单例
	 * @param mContext
	 * @return
	 */
	public static NotificationUtil getInstance(Context mContext){
		context=mContext;
		
		if(instance==null){
			synchronized (NotificationUtil.class) {
				instance=new NotificationUtil();
			}
		}
		
		return instance;
	}
	
	/**
	 * 通知消息
	 * @param info
	 * @param clickTo
	 */
	public void showNotificationInfo(String info,Class clickTo){
		PendingIntent contentIntent=null;
		if(clickTo != null){
			Intent intent = new Intent(context, clickTo);
			 // Request code 0 is reused each time; FLAG_CANCEL_CURRENT drops the earlier matching
			 // PendingIntent so the new one is built fresh with this intent.
			 contentIntent = PendingIntent.getActivity(context,
					0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		
		Notification notification = new Notification(); 
		notification.icon =R.drawable.logo_icon;
		// DEFAULT_ALL asks for the default sound, vibration and lights.
		notification.defaults =  Notification.DEFAULT_ALL;
		notification.setLatestEventInfo(context, "优选商城", info, contentIntent);
		notification.tickerText = info;
		notification.when = System.currentTimeMillis();
		// Plain assignment replaces any flags set before, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL; 
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
		mNotificationManager.notify(index, notification);
	}
	
	/**
	 * 通知消息
	 * @param info
	 * @param clickTo
	 * @param infoCount
	 */
	public void showNotificationInfo(String info,Class clickTo,int infoCount){
		// Same steps as the single-text version; only the number field differs.
		PendingIntent contentIntent=null;
		if(clickTo != null){
			Intent intent = new Intent(context, clickTo);
			
			 contentIntent = PendingIntent.getActivity(context,
					0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		
		Notification notification = new Notification(); 
		notification.icon =R.drawable.logo_icon;
		notification.defaults =  Notification.DEFAULT_ALL;
		notification.number = infoCount;
		//这里的number用于显示接收到消息的数量
		notification.setLatestEventInfo(context, "优选商城", info, contentIntent);
		notification.tickerText = info;
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		//Notification.FLAG_AUTO_CANCEL 点击View以后会自动消失，也可以用NotificationManager的cancel方法删除他
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
		mNotificationManager.notify(index, notification);
	}
}
