/*
 * Shows the user's saved delivery addresses and turns a chosen, newly located or newly added
 * address into the shared current address, then tells the opening page by broadcast and closes the
 * host activity. Loading runs from onStart: when a phone is stored, getData shows a loading
 * dialog, starts a thread that calls RequestUrl.getUserAddressList, and the listeners post 0 or -1
 * to handler, which redraws the list or the empty panel. fromType, read from the host activity's
 * intent, picks which broadcasts a list tap sends. A receiver registered through
 * setUserVisibleHint routes location and added-address broadcasts to onSuccess.
 */
package com.velvolor.chacha.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.EditAddressActivity;
import com.velvolor.chacha.adapter.AddressAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.AddressInfo;
import com.velvolor.chacha.gson.model.AddressListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.ImageUtils;
import com.velvolor.chacha.utils.MyReceiver;
import com.velvolor.chacha.utils.NetWorkUtils;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;

import java.util.List;

public class ShsmFragment extends Fragment implements View.OnClickListener,
		MyReceiver.MyReceiverListener {

	private TextView txtv_current_addr;
	private ListView listv_address;
	private MyReceiver myReceiver;
	private Button btn_add, btn_click_refresh;

	private LinearLayout llayout_no_addr;
	private Dialog dialog = null;
	private Dialog dialogLoading = null;

	private Intent intent = null;
	private List<AddressInfo> addressList;
	/**
	 * Defaults to fromIndex when the intent has no "fromType"; only fromIndex and fromSong get
	 * their own branch on a list tap, and every other value takes the shop-car branch.
	 */
	private int fromType = 1;

	/**
	 * Read again in every onStart; an empty value means no verified phone, which skips the fetch
	 * and turns the add button into a verification prompt.
	 */
	private String phone;

	/**
	 * onSuccess reads the "add_address" and "type" extras from broadcasts with this action.
	 */
	public static final String edit_location_add_action = "edit.location.add.success";

	public static final int fromIndex = 1;
	public static final int fromShopCar = 2;
	public static final int fromSong = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.addr_manage_shsm_layout, null);
		this.fromType = getActivity().getIntent().getIntExtra("fromType",
				fromIndex);
		initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		txtv_current_addr = (TextView) view
				.findViewById(R.id.txtv_address_show_id);
		listv_address = (ListView) view.findViewById(R.id.listv_addrs);
		// The empty panel's children are reached by position: 0 is the image, 1 the message text
		// and 2 a button that is hidden. Reordering them in the layout breaks these casts.
		llayout_no_addr = (LinearLayout) view
				.findViewById(R.id.llayout_noshop_id);
		btn_add = (Button) view.findViewById(R.id.btn_add_id);
		btn_click_refresh = (Button) view.findViewById(R.id.btn_refresh_data);
		btn_add.setOnClickListener(this);
		txtv_current_addr.setOnClickListener(this);
		btn_click_refresh.setOnClickListener(this);

		((ImageView) llayout_no_addr.getChildAt(0)).setImageDrawable(
				ImageUtils.bitmapToDrawable(getActivity(),
						ImageUtils.readLocalBitMapBySampleSize(getActivity(),
								R.drawable.no_addr_icon, 1)));
		((Button) llayout_no_addr.getChildAt(2)).setVisibility(View.GONE);
	}

	/**
	 * 显示地址列表
	 */
	private void initData() {

		// A null or empty list shows the empty panel, but the adapter is still replaced below so
		// no old rows remain.
		if (addressList != null && addressList.size() > 0) {
			listv_address.setVisibility(View.VISIBLE);

			llayout_no_addr.setVisibility(View.GONE);

		} else {
			((TextView) llayout_no_addr.getChildAt(1)).setText(getActivity()
					.getResources().getString(R.string.addr_without_string));

			listv_address.setVisibility(View.GONE);

			llayout_no_addr.setVisibility(View.VISIBLE);
		}
		listv_address.setAdapter(new AddressAdapter(getActivity(),
				addressList));
		listv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// If Constants.map is null, the tap is ignored and the screen stays open.
				if (addressList != null && Constants.map != null) {

					AddressInfo address = addressList.get(position);
					Constants.currentAddressInfo = address;
					// The address's coordinate_y is stored as latitude and coordinate_x as
					// longitude.
					Constants.map.setLatitude(address.getCoordinate_y());
					Constants.map.setLontitude(address.getCoordinate_x());
					Constants.map.setLocationDescribe(address.getAddress());

					if (Constants.currentShop != null) {
						Constants.currentShop.setType(2);
					}

					// For example, fromType 2 sends "main.car", then "main.shop.car.address"
					// carrying the address and shType 1.
					if (fromType == fromIndex) {
						getActivity().sendBroadcast(
								new Intent("main.index"));
					} else if (fromType == fromSong) {
						getActivity().sendBroadcast(
								new Intent("main.xiaochao"));
					} else {
						getActivity().sendBroadcast(
								new Intent("main.car"));

						intent = new Intent("main.shop.car.address");
						intent.putExtra("address", address);
						intent.putExtra("shType", 1);
						getActivity().sendBroadcast(intent);
					}

					// Broadcasts are sent first, then the host activity is closed, so the
					// receiving page has the new Constants values.
					getActivity().finish();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Asks for a location by broadcast and keeps the "locating" dialog in dialog; onSuccess
		// closes it on "main.location.success", and onStart or onDestroy close it if it is still
		// showing.
		case R.id.txtv_address_show_id:
			intent = new Intent("app.location.start");
			intent.putExtra("fromDdzt", 2);
			getActivity().sendBroadcast(intent);
			dialog = DialogUtils.loadAlert(getActivity(), "定位中...");
			break;
		case R.id.btn_add_id:
			// VerfiyFragmentActivity is started without a "fromType" extra, so it keeps its
			// default of -1 and does no routing after success.
			if (!StringUtils.isEmpty(phone)) {
				intent = new Intent(getActivity(), EditAddressActivity.class);
				intent.putExtra("addrType", 1);
				intent.putExtra("fromType", fromType);
				startActivity(intent);
			} else {
				DialogUtils.callServiceAlert(getActivity(), "取消", "确定",
						"您还未验证手机号!\n是否立即去验证？", new DialogUtils.OnFinshListener() {

							@Override
							public void chooseRightSure() {

								startActivity(new Intent(getActivity(),
										VerfiyFragmentActivity.class));
								getActivity().sendBroadcast(
										new Intent("main.index"));
							}

							@Override
							public void chooseLeftCancel() {
							}
						});
			}
			break;
		// Retries the fetch; the handler shows this button after a failure.
		case R.id.btn_refresh_data:
			getData();
			break;
		default:
			break;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Passing the current hint back through setUserVisibleHint registers the receiver once
		// getActivity() is non-null; later calls do nothing because myReceiver is already set.
		setUserVisibleHint(getUserVisibleHint());

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
			dialog = null;
		}

		// Reading the phone on each start lets a verification finished in the meantime trigger the
		// fetch on return.
		phone = SharedPreferencesUtils.getParam(getActivity(), "userPhone");

		if (!StringUtils.isEmpty(phone)) {
			getData();
		} else {
			// The panel's text is not set on this path, so it shows whatever it last held.
			llayout_no_addr.setVisibility(View.VISIBLE);
			listv_address.setVisibility(View.GONE);
		}
	}

	/**
	 * Message 0 means the fetch answered and addressList is current; -1 means it failed or
	 * Constants.map was null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The screen may be closed before the answer comes; nothing is shown then.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == -1) {

				// On failure the text depends on connectivity: with a network it shows the "no
				// address" string, and without one it asks the user to refresh.
				if (NetWorkUtils.isNetworkConnected(getActivity())) {
					((TextView) llayout_no_addr.getChildAt(1)).setText(getActivity()
							.getResources().getString(R.string.addr_without_string));
				}else {
					((TextView) llayout_no_addr.getChildAt(1)).setText("数据加载失败，请刷新重试");
				}

				llayout_no_addr.setVisibility(View.VISIBLE);
				listv_address.setVisibility(View.GONE);
				btn_click_refresh.setVisibility(View.VISIBLE);

			} else {
				initData();
			}
			// The loading dialog is closed for either result.
			if (dialogLoading != null) {
				dialogLoading.dismiss();
				dialogLoading.cancel();
			}
		}
	};

	/**
	 * 获取用户的收货地址列表
	 */
	private void getData() {

		dialogLoading = DialogUtils.loadAlert(getActivity(), "数据加载中...");

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Without Constants.map no request is made and the failure path runs at once.
				if (Constants.map != null) {

					RequestUrl.getUserAddressList(getActivity(), null,
							new Response.Listener<AddressListSerializable>() {

								@Override
								public void onResponse(
										AddressListSerializable response) {

									// A null response keeps the previous addressList, yet still
									// posts 0, so the old list is drawn again.
									if (response != null) {

										addressList = response.getAppendData();

									}

									handler.sendEmptyMessage(0);
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("devlog", ">>>>>>>>>>获取地址列表异常");
									handler.sendEmptyMessage(-1);
								}
							});
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();

		// The receiver was registered on the host activity, so it is unregistered there.
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The first page is told it is visible before it is attached; onStart registers it then.
		if (isVisibleToUser && myReceiver == null && getActivity() != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("main.location.success");
			intentFilter.addAction(edit_location_add_action);

			myReceiver = new MyReceiver(this);
			getActivity().registerReceiver(myReceiver, intentFilter);
		}

	}

	@Override
	public void onSuccess(Intent intent) {

		Log.e("devlog", ">>>>>>>intent>>>>>>>进来了>>>");
		// A located address replaces any chosen one: currentAddressInfo is cleared and the text
		// takes the "add_addr" extra. "main.index" is sent whatever fromType is, and the activity
		// closes.
		if (intent.getAction().equals("main.location.success")) {
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}

			Constants.currentAddressInfo = null;

			if (txtv_current_addr != null && intent != null) {
				txtv_current_addr.setText(intent
						.getStringExtra("add_addr"));
			}

			if (Constants.currentShop != null) {
				Constants.currentShop.setType(2);
			}

			getActivity().sendBroadcast(new Intent("main.index"));
			getActivity().finish();
		} else if (intent.getAction().equals(edit_location_add_action)) {
			AddressInfo addrInfo = (AddressInfo) intent
					.getSerializableExtra("add_address");
			// A missing "type" counts as 1 and sends "main.index"; any other value sends
			// "car.add.address", then "main.car".
			int type = intent.getIntExtra("type", 1);

			if (Constants.currentShop != null) {
				Constants.currentShop.setType(2);
			}

			Constants.currentAddressInfo = addrInfo;

			if (type == 1) {
				getActivity().sendBroadcast(new Intent("main.index"));
			} else {
				getActivity().sendBroadcast(
						new Intent("car.add.address"));
				getActivity().sendBroadcast(new Intent("main.car"));
			}

			getActivity().finish();
		}
	}
}
