/*
 * Feedback form: the submit button sends the typed text to the server through RequestUrl.submitYJ.
 * While a request is pending, a loading dialog is shown and the submit button is made unclickable.
 * Both the success and error callbacks close the dialog and re-enable the button. Only a response
 * with resultType 0 counts as success and clears the input; otherwise the text stays so it can be
 * resent.
 */
package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.gson.model.BaseModel;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.view.NoScroolGridView;

/**
 * 反馈意见
 *
 */
public class MyFkyjActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView img_back;																						// 返回
	private TextView txtv_top_title;
	private EditText edit_input_content;																			// 意见的内容
	private NoScroolGridView gridv_show_sort_yj;																	// 意见类型
	private Button btn_submit;																						// 提交意见
	/**
	 * Non-null only while a submission is pending; the callbacks use it to know whether to close
	 * the dialog and unlock the button.
	 */
	private Dialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fkyj_layout);
		initView();
		initData();
	}

	private void initView() {
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		edit_input_content = (EditText) findViewById(R.id.edit_input_yj_id);
		btn_submit = (Button) findViewById(R.id.btn_submit_id);
		gridv_show_sort_yj = (NoScroolGridView) findViewById(R.id.gridv_show_yj_kind);
		img_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	private void initData() {
		txtv_top_title.setText(getResources().getString(R.string.my_idea_string));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.btn_submit_id:
			// Appending "" turns the Editable into a String; text made only of spaces is not
			// empty, so it is sent.
			String val_content = edit_input_content.getText()+"";
			if (TextUtils.isEmpty(val_content)) {
				Toast.makeText(getApplicationContext(), "请输入意见内容", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog and the button lock are set up only when no dialog is open, and they
				// are undone together in each callback.
				if (dialog == null) {
					dialog = DialogUtils.loadAlert(MyFkyjActivity.this, "提交中...");
					btn_submit.setClickable(false);
				}
				RequestUrl.submitYJ(MyFkyjActivity.this, val_content, new Response.Listener<BaseModel>() {
					@Override
					public void onResponse(BaseModel response) {
						if (dialog != null) {
							dialog.cancel();
							dialog = null;
							btn_submit.setClickable(true);
						}
						// A resultType of 0 means the server accepted it; any other value keeps
						// the text for a retry.
						if (response.getResultType() == 0) {
							edit_input_content.setText("");
							Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "提交失败,请重试", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 关闭加载框并恢复按钮，允许重新提交
						if (dialog != null) {
							dialog.cancel();
							dialog = null;
							btn_submit.setClickable(true);
						}
						// The input is left as it was so the same text can be sent again.
						Toast.makeText(getApplicationContext(), "提交失败,请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		}
	}
}
