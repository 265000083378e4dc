/*
 * Passes every broadcast Intent it receives to the listener supplied at construction and logs
 * whether that listener was present. It does no action filtering of its own.
 */
package com.velvolor.chacha.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver
{
	private MyReceiverListener listener;

	public MyReceiver(MyReceiverListener myReceiverListener)
	{
		listener = myReceiverListener;
	}

	public interface MyReceiverListener
	{
		public void onSuccess(Intent intent);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ( listener != null )
		{
			listener.onSuccess(intent);
			Log.e("MyReceiver", "MyReceiverListener>>>回调成功");
		}
		else
		{
			Log.e("MyReceiver", "MyReceiverListener>>>为空");
		}
	}

}
