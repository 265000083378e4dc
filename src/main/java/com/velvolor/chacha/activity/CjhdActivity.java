/*
 * Opens the lucky-draw web page in a WebView, passing the user id stored in shared preferences as
 * a query parameter. A back button closes the activity.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.utils.SharedPreferencesUtils;

/**
 * Web page of the lucky draw for the current user.
 */
public class CjhdActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView txtv_top_title;
	private ImageView img_back;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cj_html_layout);
		initView();
		initData();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		webView = (WebView) findViewById(R.id.wv_html_container_id);
		img_back.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		txtv_top_title.setText(getResources().getString(R.string.main_cj_string));
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled, but the page cannot read local files through this WebView.
		webView.getSettings().setAllowFileAccess(false);
		// Together with the next setting, the page is laid out at its own viewport width and then
		// zoomed out to fit the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The value is concatenated as is; if getParam returns null, Java string concatenation
		// puts the text "null" into the query.
		String userId = SharedPreferencesUtils.getParam(this, "userId");
		webView.loadUrl("http://manage.shop.example/Lucky/Index?UserId=" + userId);
		// The same address is logged at error level under the tag "demo".
		Log.e("demo", "http://manage.shop.example/Lucky/Index?UserId=" + userId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_black: {
			finish();
		}
			break;
		}
	}
}
