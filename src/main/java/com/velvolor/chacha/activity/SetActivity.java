/*
 * Settings screen: a toggle stored as "yes"/"no" under "checkStatu" in shared preferences, a
 * logout that blanks stored login fields and broadcasts "main.index", an about screen, and an
 * update check. The update path runs in steps. A worker thread calls RequestUrl.getNewVersion, and
 * its callback records newVersionName and starts downloadApk. The download thread writes
 * update.apk, sets apkPath and posts 0, or posts -1 on failure. On 0 the handler compares
 * newVersionName with the installed versionName and, when they differ, launches the package
 * installer, so both fields must be set before 0 is sent.
 */
package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.gson.model.AppVersionSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 
 * @描述:系统设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgv_black;
	private TextView txtv_top_title, txtv_file_size;
	private RelativeLayout rlayoutu_info_active, rlayout_check_update, rlayout_about, rlayout_clear;
	private Button btn_exit;
	private ToggleButton togBtn_switch;
	/**
	 * Reused only to start the about screen.
	 */
	private Intent intent = null;
	/**
	 * Stays "" until a version response with data arrives; checkApkVersionIsUpdate compares
	 * against it.
	 */
	private String newVersionName = "";
	private Dialog dialog = null;
	/**
	 * Set by the download thread just before it posts 0; installApk builds its file URI from it.
	 */
	private String apkPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_layout);
		// 初始化控件
		initView();
		// 初始化数据
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imgv_black = (ImageView) findViewById(R.id.imgv_black);
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		txtv_file_size = (TextView) findViewById(R.id.txtv_show_file_size);

		rlayoutu_info_active = (RelativeLayout) findViewById(R.id.rlayout_info_active);
		rlayout_check_update = (RelativeLayout) findViewById(R.id.rlayout_update);
		rlayout_about = (RelativeLayout) findViewById(R.id.rlayout_about);
		rlayout_clear = (RelativeLayout) findViewById(R.id.rlayout_clear);

		btn_exit = (Button) findViewById(R.id.btn_exit_id);
		togBtn_switch = (ToggleButton) findViewById(R.id.togBtn_info_switch);

		// 设置监听
		imgv_black.setOnClickListener(this);
		rlayout_check_update.setOnClickListener(this);
		rlayout_about.setOnClickListener(this);
		rlayout_clear.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		// The listener is registered before the initial setChecked below, so restoring a checked
		// state fires it and writes "yes" again.
		togBtn_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// YES
					SharedPreferencesUtils.setParam(SetActivity.this, "checkStatu", "yes");
				} else {
					// NO
					SharedPreferencesUtils.setParam(SetActivity.this, "checkStatu", "no");
				}
			}
		});
		// A missing or empty value and the value "no" both give an unchecked toggle; any other
		// stored value shows it checked.
		if (!StringUtils.isEmpty(SharedPreferencesUtils.getParam(this, "checkStatu"))
				&& !SharedPreferencesUtils.getParam(this, "checkStatu").equals("no")) {
			// YES
			togBtn_switch.setChecked(true);
		} else {
			// NO
			togBtn_switch.setChecked(false);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		txtv_top_title.setText(getResources().getString(R.string.set_title_string));
		txtv_file_size.setText("10M");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			// 返回
			finish();
			break;
		case R.id.rlayout_update:
			// 版本更新
			dialog = DialogUtils.loadAlert(this, "版本检查中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestUrl.getNewVersion(new Response.Listener<AppVersionSerializable>() {
						@Override
						public void onResponse(AppVersionSerializable response) {
							// Both the response and its data are required; otherwise -1 is posted
							// and nothing is downloaded.
							if (response != null && response.getAppendData() != null) {
								newVersionName = response.getAppendData().getVersionName();
								// The download starts at once; the version comparison happens only
								// in the handler after the file has been written.
								downloadApk(response.getAppendData().getApkUrl());
							} else {
								handler.sendEmptyMessage(-1);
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
			break;
		case R.id.rlayout_about:
			// 关于
			intent = new Intent(this, MyAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.rlayout_clear:
			// 清除缓存
			Toast.makeText(getApplicationContext(), "清除缓存", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_exit_id:
			// 退出登录
			SharedPreferencesUtils.setParam(getApplicationContext(), "userPhone", "");
			SharedPreferencesUtils.setParam(getApplicationContext(), "userName", "");
			SharedPreferencesUtils.setParam(getApplicationContext(), "token", "");
			SharedPreferencesUtils.setParam(getApplicationContext(), "userId", "");
			Toast.makeText(getApplicationContext(), "退出成功", Toast.LENGTH_SHORT).show();
			finish();
			// 刷新首页用户信息
			sendBroadcast(new Intent("main.index"));
			finish();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before any toast, on both success and failure messages.
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
			if (msg.what == 0) {
				// True means the installer was launched because the names differed.
				if (checkApkVersionIsUpdate()) {
					// 更新成功
					Toast.makeText(getApplicationContext(), "软件更新成功", Toast.LENGTH_SHORT).show();
				} else {
					// 更新失败
					Toast.makeText(getApplicationContext(), "软件更新失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "版本检查异常失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * 下载新版本的APK到本应用的文件目录，记下apkPath后发送 0，失败时发送 -1
	 */
	private void downloadApk(final String apkUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file sits in the app's external files directory and is overwritten on each
				// download.
				File file = new File(getExternalFilesDir(null), "update.apk");
				try {
					InputStream in = new URL(apkUrl).openStream();
					FileOutputStream out = new FileOutputStream(file);
					// Copies in 8192-byte chunks until read returns -1; a 20000-byte file is
					// written as 8192, 8192 and 3616 bytes.
					byte[] buffer = new byte[8192];
					int length;
					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
					out.close();
					in.close();
					// apkPath is set before message 0 is posted, so installApk, which the handler
					// calls, sees the new path.
					apkPath = file.getAbsolutePath();
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	/**
	 * 验证版本是否是最新版
	 * 
	 * @return
	 */
	private boolean checkApkVersionIsUpdate() {
		// 获取当前版本比较
		boolean checkStatu = false;
		// Plain text comparison: any difference in either direction launches the installer, and
		// equal names return false.
		if (!newVersionName.equals(getCurrentVersion())) {
			// 更新版本
			installApk();
			checkStatu = true;
		}
		return checkStatu;
	}

	/**
	 * 获取当前软件的版本
	 * 
	 * @return
	 */
	private String getCurrentVersion() {
		// Stays "" if the package lookup fails, which then counts as a different version.
		String versionName = "";
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		String packageName = getPackageName();
		int versionCode = 0;
		try {
			info = manager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			versionCode = info.versionCode;
			versionName = info.versionName;
			Log.e("mrwang", "versionCode=" + versionCode + "\nversionName=" + versionName);
		}
		return versionName;
	}

	/**
	 * 安装APK
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Builds a file URI from the downloaded path and gives it the Android package-archive MIME
		// type so the system offers installation.
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
