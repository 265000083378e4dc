package com.velvolor.chacha.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvolor.chacha.R;

/**
 * Web page screen (like CjhdActivity): shows the page given by the intent extra "url" under the
 * title "title".
 */
public class QuestionCheckActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page title and address come from the starting intent's "title" and "url" extras; the
		// back image only finishes this screen.
		setContentView(R.layout.cj_html_layout);
		((TextView) findViewById(R.id.txtv_middle_title_id)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.imgv_black).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((WebView) findViewById(R.id.wv_html_container_id)).loadUrl(getIntent().getStringExtra("url"));
	}
}
