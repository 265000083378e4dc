/*
 * Shows product search results for a keyword, which comes from the launching intent's "keyStr"
 * extra or from the input box. getData asks RequestUrl for the current shop's products on a worker
 * thread. The Volley callbacks store the list in productList and post 0 (answer received) or -1
 * (failure) to the handler. The handler fills or empties the grid through initData and closes the
 * loading dialog. The price filter flips isOrder and sends it as the price flag; the confirm
 * button broadcasts the keyword before searching.
 */
package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.MainHotSaleAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.ProductListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.StringUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;

import java.util.List;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
	private NoScroolGridView gridView_history_search, gridView_hot_search;
	private EditText edit_search_input;
	private ImageView imgv_show_car, imgv_black;
	private LinearLayout llayout_search_kind_jg;
	private MainHotSaleAdapter hotAdapter;
	private TextView txtv_search_kind_zh, txtv_search_kind_xl, txtv_sure;
	private GridView gridv_show_data;
	/**
	 * Price flag for the next search; it starts false and flips on each tap of the price filter.
	 */
	private boolean isOrder = false;
	/**
	 * Written by the Volley response callback and read by the handler only after message 0
	 * arrives; it may hold null when the response carries no data.
	 */
	private List<ProductDetail> productList;
	private String keyStr;
	/**
	 * Null means the next getData builds a new loading dialog. The handler sets it back to null
	 * after every search, so getData only re-shows an existing dialog when a new search starts
	 * while one is still pending.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		initView();
		isOrder = false;
		// When the extra yields an empty keyword, no search runs at start and the screen waits for
		// the confirm button.
		keyStr = getIntent().getStringExtra("keyStr");
		edit_search_input.setText(keyStr);
		Editable val_input = edit_search_input.getText();
		// Puts the caret after the prefilled keyword so that typing appends to it.
		Selection.setSelection(val_input, val_input.length());
		if (!StringUtils.isEmpty(keyStr)) {
			getData(keyStr, false);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		Utils.addCarToRight(null,this, imgv_show_car);
	}

	private void initView() {
		gridView_hot_search = (NoScroolGridView) findViewById(R.id.gridv_show_hot_search);
		gridView_history_search = (NoScroolGridView) findViewById(R.id.gridv_show_history_search);
		gridv_show_data = (GridView) findViewById(R.id.gridv_show_data_id);
		edit_search_input = (EditText) findViewById(R.id.edit_search_inputt);
		imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);
		imgv_black = (ImageView) findViewById(R.id.imgv_black);
		txtv_sure = (TextView) findViewById(R.id.txtv_sure_id);

		txtv_search_kind_zh = (TextView) findViewById(R.id.txtv_search_kind_1);
		txtv_search_kind_xl = (TextView) findViewById(R.id.txtv_search_kind_2);
		llayout_search_kind_jg = (LinearLayout) findViewById(R.id.llayout_search_kind_3);

		txtv_search_kind_zh.setOnClickListener(this);
		txtv_search_kind_xl.setOnClickListener(this);
		llayout_search_kind_jg.setOnClickListener(this);
		imgv_black.setOnClickListener(this);
		txtv_sure.setOnClickListener(this);
		imgv_show_car.setOnClickListener(this);
	}

	/**
	 * 根据关键字搜索
	 * 
	 * @param strKey
	 * @param isPrice
	 */
	private void getData(final String strKey, final boolean isPrice) {
		if (dialog == null) {
			dialog = DialogUtils.loadAlert(this, "搜索中...");
		} else {
			dialog.show();
		}
		// The worker thread only issues the request; results return through the Volley listeners,
		// which hand off to the handler for all UI work.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no current shop selected, no request is sent; the failure message closes
				// the loading dialog opened above.
				if(Constants.currentShop != null){
					// The shop id is turned into a String by concatenating it with "".
					RequestUrl.getProductListByKey(Constants.currentShop.getId() + "", isPrice, strKey,
							new Response.Listener<ProductListSerializable>() {
								@Override
								public void onResponse(ProductListSerializable response) {
									if (response != null) {
										// Stored before the message is sent, so the handler always
										// reads this response's list; a null list is handled the
										// same as an empty one.
										productList = response.getAppendData();
										handler.sendEmptyMessage(0);
									} else {
										handler.sendEmptyMessage(-1);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("mrwang", ">>>根据关键字搜索产品异常>>");
									handler.sendEmptyMessage(-1);
								}
							});
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	/**
	 * Type 0 means the last search found nothing; any other value builds a new adapter over
	 * productList.
	 */
	private void initData(int type) {
		if (type == 0) {
			if (hotAdapter != null) {
				// productList is now the latest, empty result, not the list the current adapter
				// shows, so the adapter is taken off the grid to empty it.
				gridv_show_data.setAdapter(null);
				hotAdapter = null;
			}
		} else {
			// A new adapter is built for every non-empty result rather than updating the old one.
			hotAdapter = new MainHotSaleAdapter(this, productList, false, imgv_show_car);
			gridv_show_data.setAdapter(hotAdapter);
		}
	}

	/**
	 * Message 0 means an answer arrived and -1 means failure or no current shop; both paths fall
	 * through to close the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (productList != null && productList.size() > 0) {
					initData(1);
				} else {
					Toast.makeText(getApplicationContext(), "没有搜索到商品", Toast.LENGTH_SHORT).show();
					initData(0);
				}
			} else if (msg.what == -1) {
				Toast.makeText(getApplicationContext(), "搜索失败，请重试", Toast.LENGTH_SHORT).show();
			}
			// Closing on every message ends the loading state whether the search succeeded or
			// failed, and the null lets getData build a fresh dialog next time.
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_black:
			// 返回
			finish();
			break;
		case R.id.imgv_show_car_id:
			// 跳转到购物车页面
			sendBroadcast(new Intent("search.cancel.action"));
			sendBroadcast(new Intent("main.car"));
			finish();
			break;
		case R.id.txtv_search_kind_1:
			// 综合排序
			getData(keyStr, false);
			break;
		case R.id.txtv_search_kind_2:
			// 销量排序
			getData(keyStr, false);
			break;
		case R.id.llayout_search_kind_3:
			// 价格排序
			if (isOrder) {
				// 升序
				isOrder = false;
			} else {
				// 降序
				isOrder = true;
			}
			getData(keyStr, isOrder);
			break;
		case R.id.txtv_sure_id:
			// 点击确定，查询数据
			keyStr = edit_search_input.getText() + "";
			if (!StringUtils.isEmpty(keyStr)) {
				// The history broadcast is sent before the search starts, and only for a non-empty
				// keyword.
				Intent intent = new Intent("add.search.history.action");
				intent.putExtra("valInput", keyStr);
				sendBroadcast(intent);
				getData(keyStr, false);
			} else {
				Toast.makeText(getApplicationContext(), "请输入关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
