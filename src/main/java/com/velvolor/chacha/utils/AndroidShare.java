/*
 * A bottom-sheet dialog that lists four share targets and hands the text to Android's share
 * chooser. onCreate fills the label list, sets the layout and wires the list and cancel button. A
 * tap dismisses the dialog, appends the image link to the text when one is set, and opens the
 * chooser titled with the tapped label.
 */
package com.velvolor.chacha.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvolor.chacha.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing share targets (the same UI as GoPay). Choosing one hands the text (and the
 * image link, if any) to Android's share chooser.
 */
public class AndroidShare extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private Button btn_share_cancel;
	private Context context;
	private String content;
	private String imgUrl;
	/**
	 * Holds the four target labels. It is filled only by init, which onCreate runs before the
	 * adapter that reads it is attached.
	 */
	private List<String> mListData;

	public AndroidShare(Context context, String content, String imgUrl) {
		super(context, R.style.shareDialogTheme);
		this.context = context;
		this.content = content;
		this.imgUrl = imgUrl;
	}

	void init(Context context) {
		mListData = new ArrayList<String>();
		mListData.add(context.getResources().getString(R.string.share_weixin_string));
		mListData.add(context.getResources().getString(R.string.share_weixin_allfriend_string));
		mListData.add(context.getResources().getString(R.string.share_QQ_string));
		mListData.add(context.getResources().getString(R.string.share_sina_string));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setAdapter below, since MyAdapter's getCount reads mListData, which is
		// null until init fills it.
		init(getContext());

		setContentView(R.layout.share_bottom_layout);
		((TextView) findViewById(R.id.txtv_top_title)).setText(context.getResources().getString(R.string.share_title_string));
		mListView = (ListView) findViewById(R.id.listv_show_share_item);
		btn_share_cancel = (Button) findViewById(R.id.btn_share_cancel);
		// Pins the dialog window to the bottom of the screen. Together with the shareDialogTheme
		// style, this gives it its sheet-like placement.
		getWindow().setGravity(Gravity.BOTTOM);

		mListView.setAdapter(new MyAdapter());
		mListView.setOnItemClickListener(this);
		btn_share_cancel.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is dismissed first so that it is gone by the time the chooser appears.
		this.dismiss();
		String text = content;
		if (imgUrl != null && imgUrl.length() > 0) {
			text = content + " " + imgUrl;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Every row sends the same plain-text intent; the position only picks the chooser title,
		// and the user still chooses the app in the system chooser.
		context.startActivity(Intent.createChooser(intent, mListData.get(position)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_cancel:
			this.dismiss();
			break;
		}
	}

	private final class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// 10dp converted to pixels, so the row padding looks the same at every screen
				// density.
				final int margin = DensityUtils.dip2px(getContext(), 10f);
				TextView tv = new TextView(getContext());
				tv.setPadding(0, margin, 0, margin);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.share_down_select);
				tv.setTextColor(getContext().getResources().getColor(R.color.base_028CCD_color));
				tv.setTextSize(15f);
				convertView = tv;
			}
			((TextView) convertView).setText(mListData.get(position));
			return convertView;
		}
	}
}
