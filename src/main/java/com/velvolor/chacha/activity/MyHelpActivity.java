/*
 * Shows a help screen with a title, a back image and two clickable rows. The call row opens a
 * confirm dialog and, on confirm, starts a call intent to the number set in initData. The question
 * row opens QuestionCheckActivity with "url" and "title" extras. initView must run before
 * initData, because initData writes to the title view that initView looks up.
 */
package com.velvolor.chacha.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.utils.DialogUtils;

public class MyHelpActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private ImageView img_back;
	private RelativeLayout rlayout_call_number;  // 打客服电话
	private RelativeLayout rlayout_question;   //   帮助问答
	private TextView txtv_top_title;
	private TextView txtv_number;
	
	/**
	 * Read at click time by both the dialog text and the tel: URI, so the value assigned in
	 * initData is the one both use.
	 */
	private String number = "";
	
	/**
	 * Used only by the question row; each click replaces it with a new Intent.
	 */
	private Intent intent = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_help_layout);
		initView();
		initData();
	}
	
	private void initView() {
		txtv_top_title = (TextView)findViewById(R.id.txtv_middle_title_id);
		txtv_number = (TextView)findViewById(R.id.txtv_number_id);
		img_back = (ImageView)findViewById(R.id.imgv_black);
		rlayout_call_number = (RelativeLayout)findViewById(R.id.rlayout_call_number_id);
		rlayout_question = (RelativeLayout)findViewById(R.id.rlayout_question_id);
		rlayout_call_number.setOnClickListener(this);
		rlayout_question.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}
	
	private void initData() {
		txtv_top_title.setText(getResources().getString(R.string.my_service_help_string));
		number = "4000000000";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_black: 
		
			finish();
			
			break;
		case R.id.rlayout_call_number_id: 
			
			// 电话
			DialogUtils.callServiceAlert(this, number, new DialogUtils.OnFinshListener() {
				
				@Override
				public void chooseRightSure() {
					// The CALL action dials at once rather than opening the dialer, and on Android
					// it requires the CALL_PHONE permission.
					startActivity(new Intent("android.intent.action.CALL",Uri
							.parse("tel:" + number)));
				}
				
				// Cancel takes no action here.
				@Override
				public void chooseLeftCancel() {
					
				}
			});
			
			break;
		case R.id.rlayout_question_id: 
			
			// 问答
			intent = new Intent(this,QuestionCheckActivity.class);
			intent.putExtra("url", "http://manage.demo-store.example/html/shop/questions.html");
			intent.putExtra("title", getResources().getString(R.string.help_question_string));
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}

}
