package com.velvolor.chacha.utils;

import android.os.AsyncTask;

/**
 * Runs the listener's initDataExecute on a background thread, then passes its result to
 * reslutExecute on the UI thread.
 */
public class MyAsysTask extends AsyncTask<String, Object, Object> {

	/** 说明:每个实例自己的监听 */
	private OnAsysTaskListener listener = null;

	/** 说明:该类的实例 */
	private static MyAsysTask myAsysTask = null;

	/** 说明:返回MyAsysTask实例 */
	public static MyAsysTask getInstance(OnAsysTaskListener onListener) {
		// Each call creates a new task with its own listener; a task started earlier keeps its own.
		myAsysTask = new MyAsysTask();
		myAsysTask.listener = onListener;
		return myAsysTask;
	}

	@Override
	protected Object doInBackground(String... params) {
		if (listener != null)
			return listener.initDataExecute(params);
		else
			return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null)
			listener.reslutExecute(result);
	}

	/** 说明:回调接口 */
	public interface OnAsysTaskListener {

		Object initDataExecute(String... params);

		void reslutExecute(Object object);

	}

}
