/*
 * Runs the user's account screen: it inflates my_activity, wires fourteen clickable views to its
 * own onClick, and shows the stored phone number. onClick routes by view id, mostly to a new
 * activity. The four order entries all open MyOrderActivity and differ only in the tabId extra,
 * while the share row opens a share dialog instead. The phone number comes from shared preferences
 * under userPhone and is refreshed on each resume. No state is kept between clicks beyond the last
 * intent built.
 */
package com.velvolor.chacha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.MyAboutActivity;
import com.velvolor.chacha.activity.MyAddressActivity;
import com.velvolor.chacha.activity.MyFkyjActivity;
import com.velvolor.chacha.activity.MyHelpActivity;
import com.velvolor.chacha.activity.MyInfoActivity;
import com.velvolor.chacha.activity.MyJpActivity;
import com.velvolor.chacha.activity.MyOrderActivity;
import com.velvolor.chacha.activity.MyShActivity;
import com.velvolor.chacha.activity.MyYhqActivity;
import com.velvolor.chacha.activity.SetActivity;
import com.velvolor.chacha.utils.AndroidShare;
import com.velvolor.chacha.utils.SharedPreferencesUtils;

public class MyFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView imgv_set;
	private ImageView imgv_header;
	private TextView txtv_user_phone;
	private TextView txtv_all_order;
	private TextView txtv_dfk_count_alert;
	private TextView txtv_sh_count_alert;
	private RelativeLayout rlayout_dfk;
	private RelativeLayout rlayout_dsh;
	private RelativeLayout rlayout_dpj;
	private RelativeLayout rlayout_sh;
	private RelativeLayout rlayout_shdz;
	private RelativeLayout rlayout_yhq;
	private RelativeLayout rlayout_info;
	private RelativeLayout rlayout_share;
	private RelativeLayout rlayout_jp;
	private RelativeLayout rlayout_yjfk;
	private RelativeLayout rlayout_about;
	private RelativeLayout rlayout_help;
	/**
	 * Reused by each click, so it only holds the last intent built.
	 */
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity);
		initView();
		// initData has an empty body, so the only data shown comes from onResume.
		initData();
	}

	private void initView() {
		imgv_set = (ImageView) findViewById(R.id.imgv_set_id);
		imgv_header = (ImageView) findViewById(R.id.imgv_user_header_id);
		txtv_user_phone = (TextView) findViewById(R.id.txtv_user_phone_id);
		txtv_all_order = (TextView) findViewById(R.id.txtv_check_all_order);
		txtv_dfk_count_alert = (TextView) findViewById(R.id.txtv_show_dfk_count);
		txtv_sh_count_alert = (TextView) findViewById(R.id.txtv_show_sh_count);
		rlayout_dfk = (RelativeLayout) findViewById(R.id.rlayout_dfk_id);
		rlayout_dsh = (RelativeLayout) findViewById(R.id.rlayout_dsh_id);
		rlayout_dpj = (RelativeLayout) findViewById(R.id.rlayout_dpj_id);
		rlayout_sh = (RelativeLayout) findViewById(R.id.rlayout_tksh_id);
		rlayout_shdz = (RelativeLayout) findViewById(R.id.rlayout_shdz_id);
		rlayout_yhq = (RelativeLayout) findViewById(R.id.rlayout_yhq_id);
		rlayout_info = (RelativeLayout) findViewById(R.id.rlayout_info_id);
		rlayout_share = (RelativeLayout) findViewById(R.id.rlayout_share_id);
		rlayout_jp = (RelativeLayout) findViewById(R.id.rlayout_my_jp_id);
		rlayout_yjfk = (RelativeLayout) findViewById(R.id.rlayout_yjfk_id);
		rlayout_about = (RelativeLayout) findViewById(R.id.rlayout_about_id);
		rlayout_help = (RelativeLayout) findViewById(R.id.rlayout_help_id);
		
		// Every view wired here has a matching case in onClick; a new row needs both a listener
		// here and a case there.
		imgv_set.setOnClickListener(this);
		txtv_all_order.setOnClickListener(this);
		rlayout_dfk.setOnClickListener(this);
		rlayout_dsh.setOnClickListener(this);
		rlayout_dpj.setOnClickListener(this);
		rlayout_sh.setOnClickListener(this);
		rlayout_shdz.setOnClickListener(this);
		rlayout_yhq.setOnClickListener(this);
		rlayout_info.setOnClickListener(this);
		rlayout_share.setOnClickListener(this);
		rlayout_jp.setOnClickListener(this);
		rlayout_yjfk.setOnClickListener(this);
		rlayout_about.setOnClickListener(this);
		rlayout_help.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once in onCreate, so a number saved from another screen
		// shows when the user comes back.
		String user_phone = SharedPreferencesUtils.getParam(
				this.getApplicationContext(), "userPhone");

		txtv_user_phone.setText(user_phone);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_set_id:
			intent = new Intent(this, SetActivity.class);
			startActivity(intent);
			break;
		case R.id.txtv_check_all_order:
			intent = new Intent(this, MyOrderActivity.class);
			// tabId is the extra MyOrderActivity receives: 0 from the all-orders link, then 1, 2
			// and 3 from the three order rows below.
			intent.putExtra("tabId", 0);
			startActivity(intent);
			break;
		case R.id.rlayout_dfk_id:
			intent = new Intent(this, MyOrderActivity.class);
			intent.putExtra("tabId", 1);
			startActivity(intent);
			break;
		case R.id.rlayout_dsh_id:
			intent = new Intent(this, MyOrderActivity.class);
			intent.putExtra("tabId", 2);
			startActivity(intent);
			break;
		case R.id.rlayout_dpj_id:
			intent = new Intent(this, MyOrderActivity.class);
			intent.putExtra("tabId", 3);
			startActivity(intent);
			break;
		// The rlayout_sh field is bound to rlayout_tksh_id, so that is the id matched here.
		case R.id.rlayout_tksh_id:
			intent = new Intent(this,MyShActivity.class);
			startActivity(intent);
			break;
		case R.id.rlayout_shdz_id:
			intent = new Intent(this,MyAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.rlayout_yhq_id:
			intent = new Intent(this,MyYhqActivity.class);
			startActivity(intent);
			break;
		case R.id.rlayout_info_id:
			intent = new Intent(this,MyInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.rlayout_share_id:
			// Share opens an AndroidShare dialog with fixed promotional text and an empty second
			// argument, rather than starting an activity.
			new AndroidShare(this,"快送商城闪电送，官网下载http://www.shop-app.example手机app立即使用~","").show();	
			break;
		case R.id.rlayout_my_jp_id:
			intent = new Intent(this,MyJpActivity.class);
			startActivity(intent);		
			break;
		case R.id.rlayout_yjfk_id:
			intent = new Intent(this,MyFkyjActivity.class);
			startActivity(intent);
			break;
		case R.id.rlayout_about_id:
			intent = new Intent(this,MyAboutActivity.class);
			startActivity(intent);
			break;	
		case R.id.rlayout_help_id:
			intent = new Intent(this,MyHelpActivity.class);
			startActivity(intent);
			break;
		// Ids not listed fall through without action.
		default:
			break;
		}
	}

}
