/*
 * Lists the user's coupons (Yhq) fetched by RequestUrl.getYhqListById each time the activity
 * starts, switching between a content layout and an empty layout. onStart shows a loading dialog
 * and makes the request. The callbacks store yhqList and post a code to handler, which picks the
 * visible layout, calls initData on success and closes the dialog. When launched with the boolean
 * extra isChoose, tapping a coupon that DateUtils accepts broadcasts its id and money to
 * SubmitOrderPayActivity and closes this screen.
 */
package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.MyYhqAdapter;
import com.velvolor.chacha.entity.Yhq;
import com.velvolor.chacha.gson.model.YhqListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DateUtils;
import com.velvolor.chacha.utils.DialogUtils;

import java.util.List;

/**
 * 我的优惠券
 * */
public class MyYhqActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout llayout_yhq_yes, llayout_yhq_no;
	private TextView txtv_top_title, txtv_right_title;
	private Button btn_bd_code;
	private ImageView img_back;
	private ListView listv_show_yhq;

	private List<Yhq> yhqList;

	/**
	 * Built on the main thread during construction, so messages are handled there. 0 shows the
	 * empty layout. 1 shows the content layout and binds yhqList. Any other code (the callbacks
	 * post -1) shows the content layout without binding a list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				llayout_yhq_yes.setVisibility(View.GONE);
				llayout_yhq_no.setVisibility(View.VISIBLE);
			} else if (msg.what == 1) {
				llayout_yhq_yes.setVisibility(View.VISIBLE);
				llayout_yhq_no.setVisibility(View.GONE);
				initData();
			} else {
				llayout_yhq_yes.setVisibility(View.VISIBLE);
				llayout_yhq_no.setVisibility(View.GONE);
			}
			// The dialog field is declared further down, which Java allows because it is only read
			// when a message arrives.
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
			}
		}
	};

	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_yhq_layout);
		initView();
	}

	private void initView() {
		llayout_yhq_yes = (LinearLayout) findViewById(R.id.llayout_yes_content_con_id);
		llayout_yhq_no = (LinearLayout) findViewById(R.id.llayout_no_content_con_id);
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		txtv_right_title = (TextView) findViewById(R.id.txtv_right_title_id);
		img_back = (ImageView) findViewById(R.id.imgv_black);
		btn_bd_code = (Button) findViewById(R.id.btn_bd_code);
		listv_show_yhq = (ListView) findViewById(R.id.listv_show_yhq);

		txtv_right_title.setVisibility(View.VISIBLE);
		txtv_right_title.setText(getResources().getString(
				R.string.order_sygz_string));

		btn_bd_code.setOnClickListener(this);
		img_back.setOnClickListener(this);
		txtv_right_title.setOnClickListener(this);
	}

	private void initData() {
		txtv_top_title.setText(getResources().getString(R.string.my_yhq_string));
		listv_show_yhq.setAdapter(new MyYhqAdapter(this, yhqList));
		// Without isChoose no item listener is set, so tapping a coupon does nothing.
		if (getIntent().getBooleanExtra("isChoose", false)) {// 从提交订单页面选择优惠券
			listv_show_yhq.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A coupon that fails this check leaves the screen open and sends nothing. One
					// that passes sends yhqId and yhqMoney on the SubmitOrderPayActivity action
					// and then finishes this activity.
					if (DateUtils.isAfterAndSysTime(yhqList.get(position).getEndDate())) {// 未过期的才能使用
						Intent intent = new Intent(SubmitOrderPayActivity.choose_yhq_result_action);
						intent.putExtra("yhqId", yhqList.get(position).getId());
						intent.putExtra("yhqMoney", yhqList.get(position).getMoney());
						sendBroadcast(intent);
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onStart() {
		// Because loading happens here rather than in onCreate, the list is requested again every
		// time the activity becomes visible, for example after returning from the rules page.
		super.onStart();
		dialog = DialogUtils.loadAlert(this, "加载数据中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestUrl.getYhqListById(MyYhqActivity.this,
						new Response.Listener<YhqListSerializable>() {

							@Override
							public void onResponse(YhqListSerializable response) {
								if (response != null) {
									yhqList = response.getAppendData();
									// Only a null list counts as empty. An empty non-null list
									// posts 1 and shows the content layout with no rows. A null
									// response posts -1, the same as a network error.
									if (yhqList == null) {
										handler.sendEmptyMessage(0);
									} else {
										handler.sendEmptyMessage(1);
									}
								} else {
									handler.sendEmptyMessage(-1);
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("appdebug", ">>>获取优惠券列表异常");
								handler.sendEmptyMessage(-1);
							}
						});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		// Opens QuestionCheckActivity with a fixed page address and a title, to show the coupon
		// usage rules page.
		case R.id.txtv_right_title_id:
			Intent intent = new Intent(this,
					QuestionCheckActivity.class);
			intent.putExtra("url", "http://manage.example/html/shop/yhj_gz.html");
			intent.putExtra("title", "优惠券使用规则");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
