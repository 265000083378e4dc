package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvolor.chacha.R;

/**
 * Web page screen: shows the page given by the intent extra "url" under the title "title".
 */
public class QuestionCheckActivity extends BaseFragmentActivity implements View.OnClickListener {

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
		txtv_top_title.setText(getIntent().getStringExtra("title"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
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
