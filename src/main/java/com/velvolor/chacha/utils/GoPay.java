/*
 * Shows a dialog pinned to the bottom of the screen that lists three payment choices, then starts
 * the chosen payment for the order it was built with. onCreate fills the choice list through init
 * before it binds the adapter, because the adapter reads that list for its row count and its rows.
 * A tap cancels this dialog, shows a shared loading dialog, and passes that dialog with the order
 * id to the WeChat or Alipay singleton. The QQ choice only shows a toast. From creation until
 * dismissal, a handler refreshes the list once a second.
 */
package com.velvolor.chacha.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvolor.chacha.R;
import com.velvolor.chacha.gson.model.Order;
import com.velvolor.chacha.gson.model.OrderProductDetail;
import com.velvolor.chacha.pay.alipay.Alipay;
import com.velvolor.chacha.pay.weixin.WXPay;

import java.util.ArrayList;
import java.util.List;

public class GoPay extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private Button btn_share_cancel;
	private String msgText = "支付到";
	private Context context;
	private Order order;
	/**
	 * Created along with the dialog, so it posts to the looper of the thread that constructs
	 * GoPay.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The loading dialog is created on the first tap and reused after that. It is set back to null
	 * whenever it is cancelled here, so the next tap builds a fresh one.
	 */
	private Dialog dialog = null;

	// 每秒刷新一次列表
	private Runnable work = new Runnable() {

		@Override
		public void run() {
			((MyAdapter) (mListView.getAdapter())).notifyDataSetChanged();
			// Reposting itself keeps the loop going. It stops only when the dismiss listener set
			// in onCreate removes this callback.
			mHandler.postDelayed(this, 1000);
		}
	};

	public GoPay(Context context, Order order) {
		super(context, R.style.shareDialogTheme);
		this.context = context;
		this.order = order;
	}

	private List<ShareItem> mListData;

	/**
	 * onItemClick branches on these type numbers: 1 starts WeChat, 2 shows the QQ toast, and any
	 * other value falls through to Alipay.
	 */
	void init(Context context) {
		mListData = new ArrayList<GoPay.ShareItem>();

		mListData.add(new ShareItem("微信支付", 1));
		mListData.add(new ShareItem("QQ钱包", 2));
		mListData.add(new ShareItem("支付宝支付", 3));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init(getContext());

		setContentView(R.layout.share_bottom_layout);
		((TextView) findViewById(R.id.txtv_top_title)).setText(msgText);
		mListView = (ListView) findViewById(R.id.listv_show_share_item);
		btn_share_cancel = (Button) findViewById(R.id.btn_share_cancel);
		getWindow().setGravity(Gravity.BOTTOM);

		mListView.setAdapter(new MyAdapter());
		mListView.setOnItemClickListener(this);

		// Back presses and taps outside cannot close the dialog. It ends only through the cancel
		// button or a tapped choice.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		mHandler.postDelayed(work, 1000);
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mHandler.removeCallbacks(work); // 停止刷新
			}
		});

		btn_share_cancel.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
	}

	@SuppressLint("NewApi")
	public int getScreenOrientation() {
		int landscape = 0;
		int portrait = 1;
		Point pt = new Point();
		getWindow().getWindowManager().getDefaultDisplay().getSize(pt);
		int width = pt.x;
		int height = pt.y;
		return width > height ? landscape : portrait;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// cancel also dismisses the dialog, which fires the dismiss listener and stops the refresh
		// loop before the payment starts.
		this.cancel();
		
		ShareItem payWay = mListData.get(position);
		if (dialog == null) {
			dialog = DialogUtils.loadAlert(context, "前往支付中...");
		}
		if (payWay.type == 1) {

			if (order != null) {
				WXPay.getInstance(context).setDialog(dialog);
				WXPay.getInstance(context)
						.wxPay(context, order.getOrderId());
			} else {
				// With no order there is nothing to pay, so the loading dialog that was just shown
				// is cancelled.
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}
			}
			return;
		}
		if (payWay.type == 2) {
			Toast.makeText(context, "暂不支持QQ支付，敬请期待...", Toast.LENGTH_SHORT)
					.show();
			if(dialog != null){
				dialog.cancel();
				dialog = null;
			}
			return;
		}
		
			// Reached for type 3 and for any type not handled above.
			if (order != null) {
				String name = "";
				List<OrderProductDetail> orderProductList = order.getOrderList();
				if(orderProductList != null){
					for(OrderProductDetail product : orderProductList){
						name += product.getProductName();
					}
				}
				Alipay.getInstance().setDialog(dialog);
				Alipay.getInstance().pay(context,order.getOrderId());
			} else {
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}
			}
			return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Either call stops the refresh through the dismiss listener set in onCreate.
		case R.id.btn_share_cancel:
			this.dismiss();
			this.cancel();
			break;
		}
	}

	private final class MyAdapter extends BaseAdapter {

		/**
		 * The view id given to each row's TextView, so getView can find the TextView again in a
		 * recycled row.
		 */
		private static final int tv_id = 0x200;

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed here; onItemClick reads mListData by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private View getItemView() {
			final int margin = DensityUtils.dip2px(getContext(), 10f);
			TextView tv = new TextView(getContext());
			tv.setPadding(0, margin, 0, margin);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.share_down_select);
			tv.setTextColor(getContext().getResources().getColor(
					R.color.base_028CCD_color));
			tv.setTextSize(15f);
			tv.setId(tv_id);
			return tv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built in code only when the list has no recycled view to reuse.
			if (convertView == null) {
				convertView = getItemView();
			}
			TextView tv = (TextView) convertView.findViewById(tv_id);
			ShareItem item = mListData.get(position);
			tv.setText(item.title);
			return convertView;
		}
	}

	private class ShareItem {
		String title;
		int type;

		public ShareItem(String title, int type) {
			this.title = title;
			this.type = type;
		}
	}
}
