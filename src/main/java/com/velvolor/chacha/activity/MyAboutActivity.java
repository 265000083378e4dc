/*
 * Shows the about screen: it sets the title, displays a WeChat ID with a label, and on a long
 * press copies just the ID to the clipboard and shows a toast at the top of the screen; the back
 * image closes the activity.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolor.chacha.R;

/**
 * 关于
 */
public class MyAboutActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView img_back;																						// 返回
	private TextView txtv_top_title;
	private TextView txtv_wxh;
	/**
	 * Kept apart from the label so the long press copies the bare ID rather than the "微信号："
	 * prefix.
	 */
	private String wxh;																								// 微信号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_about_layout);
		initView();
		initData();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		txtv_wxh = (TextView) findViewById(R.id.txtv_wxh_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		img_back.setOnClickListener(this);
	}

	private void initData() {
		txtv_top_title.setText(getResources().getString(R.string.my_about_string));
		wxh = "example_wx_id";
		txtv_wxh.setText("微信号："+wxh);
		txtv_wxh.setOnLongClickListener(new View.OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint({ "NewApi", "ShowToast" })
			@Override
			public boolean onLongClick(View v) {
				// Uses the android.content ClipboardManager and its deprecated setText, hence the
				// suppression annotations.
				ClipboardManager cmb = (ClipboardManager) MyAboutActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(wxh);
				Toast toast = Toast.makeText(getApplicationContext(), "微信号复制成功", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		}
	}
}
