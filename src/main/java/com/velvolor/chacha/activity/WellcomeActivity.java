/*
 * Shows a splash layout, then a background thread waits three seconds and reads the "alertWin"
 * preference to pick the next screen. When that preference is empty it opens the guide screen and
 * stores "yes", so later launches go straight to the main screen. The splash closes one second
 * after the next screen is started.
 */
package com.velvolor.chacha.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velvolor.chacha.R;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;

/***************************************************************************
 * 启动界面
 ***************************************************************************/
public class WellcomeActivity extends BaseActivity {
	private Intent intent = null;
	private boolean guideShown = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellcom_layout);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					// An empty or missing "alertWin" value means the guide has not been shown yet.
					if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(
							WellcomeActivity.this, "alertWin"))) {
						guideShown = false;
					} else {
						guideShown = true;
					}
					if (!guideShown) {
						intent = new Intent(WellcomeActivity.this,
								GuideActivity.class);
						SharedPreferencesUtils.setParam(WellcomeActivity.this,
								"alertWin", "yes");
					} else {
						intent = new Intent(WellcomeActivity.this,
								MainActivity.class);
					}
					startActivity(intent);
					// Waits one more second after startActivity before this screen finishes.
					Thread.sleep(1000);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	};

	@Override
	protected void onStart() {
		super.onStart();

	}
}
