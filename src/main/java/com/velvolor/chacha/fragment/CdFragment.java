/*
 * Shows a grid of the current shop's products for one price range and type, loaded from the server
 * the first time the page is both visible and attached. The range and type travel in the arguments
 * so onCreateView can restore them. A fetch starts from setUserVisibleHint or onStart and sends
 * the request from a worker thread. Its result goes into productList, and a code is posted to the
 * handler, which binds the grid through initData and closes the loading dialog. Without a current
 * shop, the grid is swapped for a no-shop layout.
 */
package com.velvolor.chacha.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.CdzqActivity;
import com.velvolor.chacha.adapter.MainHotSaleAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.ProductListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.MyReceiver;

import java.util.List;

public class CdFragment extends Fragment {

	private GridView gridv_product;
	private LinearLayout llayout_no_shop;
	/**
	 * min and max bound the price range sent with the request, and type goes with them;
	 * onCreateView overwrites all three from the arguments.
	 */
	private int min = 0;
	private int max = 0;
	private int type = 1;
	private MyReceiver myReceiver = null;
	private Dialog dialog = null;
	private boolean isShowCurrentPage = false;
	/**
	 * Stays null until a response with a body arrives; a null list is what lets onStart and
	 * setUserVisibleHint fetch, and a null response leaves it null.
	 */
	private List<ProductDetail> productList = null;

	/** The system recreates the page with this one, from the range and type kept in its arguments. */
	public CdFragment() {
	}

	public CdFragment(int _min, int _max, int _type) {
		min = _min;
		max = _max;
		type = _type;
		Bundle args = new Bundle();
		args.putIntArray("range", new int[] { _min, _max, _type });
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cd_center_layout, null);
		int[] range = getArguments().getIntArray("range");
		min = range[0];
		max = range[1];
		type = range[2];
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(Constants.currentShop != null){
			gridv_product.setVisibility(View.VISIBLE);
			llayout_no_shop.setVisibility(View.GONE);
			// With a shop but no list yet, a visible page fetches. Otherwise initData binds
			// whatever list is held, which is null if the page has not been visible yet.
			if(productList == null && isShowCurrentPage){
				getData(min, max);
			}else{
				initData();
			}
		}else{
			gridv_product.setVisibility(View.GONE);
			llayout_no_shop.setVisibility(View.VISIBLE);
			((Button)llayout_no_shop.getChildAt(2)).setVisibility(View.GONE);
			((Button)llayout_no_shop.getChildAt(3)).setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isShowCurrentPage = true;
			// The first page is told it is visible before it is attached; onStart fetches it then.
			// Once a response arrives, even an empty list, no further fetch happens.
			if (productList == null && isShowCurrentPage && getActivity() != null) {
				getData(min, max);
			}
		} else {
			isShowCurrentPage = false;
		}
	}

	private void initView(View view) {
		gridv_product = (GridView) view.findViewById(R.id.listv_order);
		llayout_no_shop = (LinearLayout) view.findViewById(R.id.llayout_noshop_id);
	}

	private void initData() {
		// The host must be CdzqActivity, and the grid gets an adapter only once that activity's
		// imgv_car is set, since the adapter is handed it.
		if (((CdzqActivity) getActivity()).imgv_car != null) {
			gridv_product.setAdapter(new MainHotSaleAdapter(getActivity(), productList, false, ((CdzqActivity) getActivity()).imgv_car));
		}
	}

	private void getData(final int min, final int max) {
		if (dialog == null) {
			// Overlapping fetches share one dialog; the handler dismisses it on every code and
			// clears the field, so the next fetch opens a fresh one.
			dialog = DialogUtils.loadAlert(getActivity(), "请稍后...");
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (Constants.currentShop != null) {
					RequestUrl.getProductListByTwoPrice(Constants.currentShop.getId() + "", type, max, min, new Response.Listener<ProductListSerializable>() {

						@Override
						public void onResponse(ProductListSerializable response) {
							if (response != null) {
								productList = response.getAppendData();
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("devtag", ">>>>>>>>>>>>>>>>>>>获取区间产品异常>>>");
							handler.sendEmptyMessage(-1);
						}
					});
				} else {
					// With no current shop, no request is sent and the dialog is closed here.
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The screen may be closed before the answer comes; nothing is shown then.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Code 0 with an empty list shows a toast; codes 1 and -1 leave the grid as it
				// was.
				if (productList != null && productList.size() > 0) {
					initData();
				} else {
					Toast.makeText(getActivity(), "没有商品", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:

				break;
			default:
				break;
			}

			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		};
	};
}
