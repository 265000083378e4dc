/*
 * Lets the user enter a new delivery address or edit one passed in the launching intent, then
 * saves, updates or deletes it on the server. onCreate reads the intent extras, fills the form
 * through initData when an address came in, and seeds the static location with that address's
 * coordinates. onStart prefetches the city list so a tap on the city field can open the picker
 * without waiting. onClick checks the form and sends a save or update request. Both Volley
 * callbacks post a Message to handler, which closes the progress dialog, shows the message text
 * and, on success, broadcasts or finishes.
 */
package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.BaseModel;
import com.velvolor.chacha.gson.model.City;
import com.velvolor.chacha.gson.model.CitySerializable;
import com.velvolor.chacha.gson.model.SaveAddressSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.StringUtils;
import com.velvolor.chacha.utils.Utils;

import java.util.List;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

	// 顶部相关
	private ImageView imgv_black = null;
	private TextView txtv_top_title = null;
	private TextView txtv_save = null;
	private EditText edit_people;// 联系人姓名
	private EditText edit_phone_num;// 手机号

	/**
	 * Static so the map picker screen can write the chosen address straight into this field; it
	 * holds the view of the most recently created instance until that instance is destroyed.
	 */
	public static EditText edit_addr = null;
	private EditText edit_city;// 所在城市
	private EditText edit_detail_addr;// 门牌号
	private RadioGroup radiog_sex;// 性别选择
	private LinearLayout llayout_delete_addr;// 删除该地址

	private RadioButton rbtn_man;
	private RadioButton rbtn_women;
	/**
	 * The record being edited; null for a new address until a save tap builds a fresh AddressInfo
	 * from the form.
	 */
	private AddressInfo address = null;
	private Dialog dialog = null;
	/**
	 * Copied into the success broadcast as "type": 2 is sent as 2 and any other value as 1.
	 */
	private int fromType = 1;
	/**
	 * True while the man button is checked; the RadioGroup listener keeps it in step, and save
	 * writes it into the address.
	 */
	private boolean sex = true;// 性别
	private int addressType = 1; // 1：新增地址，其他：修改地址，默认为1

	private List<City> cityList;// 城市列表
	private String selectedCity;// 选中城市名称
	private String selectedCityId;// 选中城市ID
	/**
	 * Read on save for the coordinates. A new Location starts at latitude 0 and longitude 0, so a
	 * new address keeps 0,0 unless another screen sets this public field first.
	 */
	public static Location location = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address_layout);
		initView();
		// Replaced on every onCreate, so coordinates from an earlier instance do not carry over.
		location = new Location("appdev");
		if (getIntent().hasExtra("fromType")) {
			fromType = getIntent().getIntExtra("fromType", 1);
		}
		if (getIntent().hasExtra("address")) {// 传递有地址就是修改地址信息
			// The extra is a Bundle whose "address" entry holds the AddressInfo. coordinate_y is
			// treated as latitude and coordinate_x as longitude, the same mapping the save code
			// uses.
			address = (AddressInfo) getIntent().getBundleExtra("address").get("address");
			location.setLatitude(address.getCoordinate_y());
			location.setLongitude(address.getCoordinate_x());
		} else {
			address = null;
		}
		// addrType alone chooses save or update, separately from the address extra. With a value
		// other than 1 and no address, the save tap only shows a retry toast.
		addressType = getIntent().getIntExtra("addrType", 1);
		if (address != null) {
			initData();
		}
	}

	private void initView() {
		imgv_black = (ImageView) findViewById(R.id.imgv_black);
		txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
		txtv_save = (TextView) findViewById(R.id.txtv_right_save_id);
		edit_people = (EditText) findViewById(R.id.edit_people_name);
		edit_phone_num = (EditText) findViewById(R.id.edit_phone_num);

		edit_city = (EditText) findViewById(R.id.edit_city_name);
		edit_addr = (EditText) findViewById(R.id.edit_address);
		edit_detail_addr = (EditText) findViewById(R.id.edit_door_num);
		radiog_sex = (RadioGroup) findViewById(R.id.radiog_sex_id);

		rbtn_man = (RadioButton) findViewById(R.id.rbtn_man);
		rbtn_women = (RadioButton) findViewById(R.id.rbtn_woman);
		llayout_delete_addr = (LinearLayout) findViewById(R.id.llayout_delete_addr);
		edit_addr.setOnClickListener(this);
		llayout_delete_addr.setOnClickListener(this);
		txtv_save.setOnClickListener(this);
		imgv_black.setOnClickListener(this);
		edit_city.setOnClickListener(this);
		radiog_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbtn_man) {
					sex = true;
				} else {
					sex = false;
				}
			}
		});
		// Checking the man button fires the listener above, so sex starts as true.
		radiog_sex.check(rbtn_man.getId());
	}

	/**
	 * Copies the passed record into the form. Keeping its city id means an update with no new city
	 * pick resends the old id.
	 */
	private void initData() {
		if (address == null) {
			txtv_top_title.setText(getResources().getString(R.string.edit_add_title_string));
			llayout_delete_addr.setVisibility(View.GONE);
		} else {
			txtv_top_title.setText(getResources().getString(R.string.edit_new_title_string));
			llayout_delete_addr.setVisibility(View.VISIBLE);
		}
		if (address.isSex()) {
			radiog_sex.check(rbtn_man.getId());
		} else {
			radiog_sex.check(rbtn_women.getId());
		}
		edit_phone_num.setText(address.getMobile());
		edit_people.setText(address.getName());
		edit_city.setText(address.getCityName());
		edit_addr.setText(address.getAddress());
		edit_detail_addr.setText(address.getAddressDetail());
		selectedCityId = address.getCityId();
	}

	// 获取可用城市列表
	private void getCityNameList(int type) {
		RequestUrl.getCityList(new Response.Listener<CitySerializable>() {

			@Override
			public void onResponse(CitySerializable response) {
				if (response != null && response.getResultType() == 0) {
					cityList = response.getAppendData();
					if (type == 1) {
						showChooseCity();
					}
				} else {
					Log.e("appdev", ">>>>>>>>>>>>获取城市列表失败>>");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("appdev", ">>>>>>>>>>>>获取城市列表异常>>");
			}

		});
	}

	// 显示城市列表
	private void showChooseCity() {
		DialogUtils.showBottomChoose(EditAddressActivity.this, getResources().getString(R.string.pop_top_title_string),
				new DialogUtils.SelectedListener() {

					@Override
					public void chooseFinsh() {
						edit_city.setText(selectedCity);
					}

					@Override
					public void chooseDayFinsh(String city, String cityId) {
						selectedCity = city;
						selectedCityId = cityId;
					}

					@Override
					public void chooseTimeFinsh(String day, String position) {

					}
				}, cityList, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, including on return from the map picker, so
		// the city list is fetched again.
		getCityNameList(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points at this instance's view, so a newer instance's
		// field is not wiped.
		if (edit_addr == findViewById(R.id.edit_address)) {
			edit_addr = null;
		}
	}

	/**
	 * Callback results come through here. what 1 (new address saved) broadcasts
	 * "edit.location.add.success" with the address and type, then finishes. what 2 (update saved)
	 * just finishes. what -1 shows the toast and keeps the screen open for another try.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
			}
			Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
			if (msg.what == 1) {
				Intent intent = new Intent("edit.location.add.success");
				intent.putExtra("add_address", address);
				if (fromType == 2) {
					intent.putExtra("type", 2);
				} else {
					intent.putExtra("type", 1);
				}
				sendBroadcast(intent);
				finish();
			} else if (msg.what == 2) {
				finish();

			} else if (msg.what == -1) {

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			finish();
			break;
		case R.id.txtv_right_save_id:
			String val_phone = edit_phone_num.getText() + "";
			String val_name = edit_people.getText() + "";
			String val_city = edit_city.getText() + "";
			String val_address = edit_addr.getText() + "";
			String val_address_num = edit_detail_addr.getText() + "";
			if (StringUtils.isEmpty(val_phone) || StringUtils.isEmpty(val_name) || StringUtils.isEmpty(val_city)
					|| StringUtils.isEmpty(val_address) || StringUtils.isEmpty(val_address_num)) {
				Toast.makeText(getApplicationContext(), "相关信息请填写完全", Toast.LENGTH_SHORT).show();
				break;
			}

			// 验证手机号
			if (val_phone.length() < 11) {
				Toast.makeText(getApplicationContext(), "请输入有效手机号,手机号必须11位数", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!Utils.isMobileNO(val_phone)) {
				Toast.makeText(getApplicationContext(), "当前手机号无效，请输入有效手机号", Toast.LENGTH_SHORT).show();
				break;
			}

			if (addressType == 1) {
				// A new object on each tap, so a repeated save after a failure sends a fresh
				// record. The city name is not set here.
				address = new AddressInfo();
				address.setAddress(val_address);
				address.setMobile(val_phone);
				address.setAddressDetail(val_address_num);
				address.setCityId(selectedCityId);
				address.setName(val_name);
				address.setSex(sex);
				if (location != null) {
					address.setCoordinate_x(location.getLongitude());
					address.setCoordinate_y(location.getLatitude());
				}
				dialog = DialogUtils.loadAlert(this, "保存数据中...");
				RequestUrl.saveAddressInfo(this, address, new Response.Listener<SaveAddressSerializable>() {

					@Override
					public void onResponse(SaveAddressSerializable response) {
						Message msg = new Message();
						if (response != null) {
							if (response.getResultType() == 0) {
								// Stores the server's id and takes the city name from
								// Constants.map, so the broadcast address carries both.
								if (address != null) {
									address.setId(response.getAppendData());
									if (Constants.map != null) {
										address.setCityName(Constants.map.getCity());
									}
								}
								msg.what = 1;
								msg.obj = "保存地址成功";
							} else {
								msg.what = -1;
								msg.obj = "保存地址失败";
							}
						} else {
							msg.what = -1;
							msg.obj = "保存地址失败";
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = new Message();
						msg.what = -1;
						msg.obj = "保存地址异常失败";
						handler.sendMessage(msg);
					}
				});
			} else {
				// An update needs the record passed in at start; without it nothing is sent.
				if (address == null) {
					Toast.makeText(getApplicationContext(), "退出请重试", Toast.LENGTH_SHORT).show();
					break;
				}
				address.setAddress(val_address);
				address.setMobile(val_phone);
				address.setAddressDetail(val_address_num);
				address.setName(val_name);
				address.setSex(sex);
				if (location != null) {
					address.setCoordinate_x(location.getLongitude());
					address.setCoordinate_y(location.getLatitude());
				}
				address.setCityId(selectedCityId);
				dialog = DialogUtils.loadAlert(this, "修改数据中...");
				RequestUrl.updateAddressInfo(address, new Response.Listener<BaseModel>() {

					@Override
					public void onResponse(BaseModel response) {
						Message message = new Message();
						if (response != null) {
							if (response.getResultType() == 0) {
								message.what = 2;
								message.obj = "修改地址成功";
							} else {
								message.what = -1;
								message.obj = "修改地址失败";
							}
						} else {
							message.what = -1;
							message.obj = "修改地址失败";
						}
						handler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = new Message();
						message.what = -1;
						message.obj = "修改地址异常失败";
						handler.sendMessage(message);
					}
				});
			}

			break;
		case R.id.edit_city_name:
			// cityList is still null when the prefetch has not finished or has failed. Fetching
			// with type 1 opens the picker when the list comes back.
			if (cityList == null) {
				getCityNameList(1);
			} else {
				showChooseCity();
			}
			break;
		case R.id.edit_address:
			Intent intent = new Intent(this, MapChooseAddrActivity.class);
			// The existing coordinates are passed under "Latitude" and "Lontitude" so the picker
			// can start there.
			intent.putExtra("addressType", addressType);
			if (address != null) {
				intent.putExtra("Latitude", address.getCoordinate_y());
				intent.putExtra("Lontitude", address.getCoordinate_x());
			}
			startActivity(intent);
			break;
		case R.id.llayout_delete_addr:
			if (address != null) {
				// Unlike save and update, no progress dialog is shown. On success the screen
				// finishes without a broadcast.
				RequestUrl.deleteAddressInfo(address.getId(), new Response.Listener<BaseModel>() {

					@Override
					public void onResponse(BaseModel response) {
						if (response != null && response.getResultType() == 0) {
							Toast.makeText(getApplicationContext(), "删除地址成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "删除地址失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "删除地址异常失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		}
	}
}
