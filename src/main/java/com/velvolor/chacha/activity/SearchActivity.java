/*
 * Search screen with a grid of hot keywords from the server and a grid of past searches kept in
 * SharedPreferences. Tapping an entry in either grid, or confirming typed text, opens
 * SearchResultActivity with the word as "keyStr". Typed words are added to the history only when
 * not already present, and the whole list is saved again. A receiver registered on the first
 * onStart gets add-history and cancel broadcasts, which onSuccess turns into a history entry or
 * closing this screen. The history grid is reloaded from preferences on every onResume.
 */
package com.velvolor.chacha.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.SearchAdapter;
import com.velvolor.chacha.gson.model.HoteSearchKey;
import com.velvolor.chacha.gson.model.HoteSearchKeyListSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.MyReceiver;
import com.velvolor.chacha.utils.SharedPreferencesUtils;
import com.velvolor.chacha.utils.StringUtils;
import com.velvolor.chacha.view.NoScroolGridView;

import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, MyReceiver.MyReceiverListener
{
	private Button btn_clear_history;
	private NoScroolGridView gridView_hot_search, gridView_history_search; // 热门和搜索历史
	private EditText edit_search_input;
	private ImageView imgv_black;
	private TextView txtv_sure;
	private MyReceiver myReceiver;
	/**
	 * Both lists hold the items the grid adapters show, so each click handler indexes into the
	 * list that backs its grid.
	 */
	private List<HoteSearchKey> searchHots, searchHistorys;
	/**
	 * Action strings for the receiver; another screen sends them to add a word or to close this
	 * one.
	 */
	public static final String add_search_history_action = "add.search.history.action";
	public static final String search_cancel_action = "search.cancel.action";
	private SearchAdapter searchHostoryAdapter;
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		initView();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(add_search_history_action);
		intentFilter.addAction(search_cancel_action);
		// The receiver is registered on the first onStart only and unregistered in onDestroy, so
		// words sent from the result screen still arrive while this screen is stopped.
		if (myReceiver == null) {
			myReceiver = new MyReceiver(this);
			registerReceiver(myReceiver, intentFilter);
		}
		// The hot list is fetched again on every start.
		getHoteSearchKeyStr();
	}

	private void getHoteSearchKeyStr()
	{
		RequestUrl.getHoteSearchList(new Response.Listener<HoteSearchKeyListSerializable>() {
			@Override
			public void onResponse(HoteSearchKeyListSerializable response)
			{
				// A null response leaves the hot grid as it was; the error path only shows a
				// toast.
				if (response != null)
				{
					// 解析
					searchHots = response.getAppendData();
					gridView_hot_search.setAdapter(new SearchAdapter(SearchActivity.this, searchHots));
					gridView_hot_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							// The guard skips taps while the list is null or empty.
							if (searchHots != null && searchHots.size() > 0)
							{
								intent = new Intent(SearchActivity.this, SearchResultActivity.class);
								intent.putExtra("keyStr", searchHots.get(position).getWord());
								startActivity(intent);
							}
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Toast.makeText(getApplicationContext(), "获取热门搜索失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (myReceiver != null)
		{
			unregisterReceiver(myReceiver);
		}
	}

	private void initView()
	{
		gridView_hot_search = (NoScroolGridView) this.findViewById(R.id.gridv_show_hot_search);
		gridView_history_search = (NoScroolGridView) this.findViewById(R.id.gridv_show_history_search);
		edit_search_input = (EditText) this.findViewById(R.id.edit_search_inputt);
		imgv_black = (ImageView) this.findViewById(R.id.imgv_black);
		txtv_sure = (TextView) this.findViewById(R.id.txtv_sure_id);
		btn_clear_history = (Button) this.findViewById(R.id.btn_clear_history);
		btn_clear_history.setOnClickListener(this);
		imgv_black.setOnClickListener(this);
		txtv_sure.setOnClickListener(this);
	}

	private void initData()
	{
		// Reads the history with the "listSize" and "valPrefix" keys, the same keys used to clear
		// and save, and builds a new adapter on each resume.
		searchHistorys = SharedPreferencesUtils.getListFromSharedPreferences(this, "listSize", "valPrefix");
		searchHostoryAdapter = new SearchAdapter(this, searchHistorys);
		gridView_history_search.setAdapter(searchHostoryAdapter);
		gridView_history_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (searchHistorys != null && searchHistorys.size() > 0)
				{
					intent = new Intent(SearchActivity.this, SearchResultActivity.class);
					intent.putExtra("keyStr", searchHistorys.get(position).getWord());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.imgv_black:
				finish();
				break;

			case R.id.btn_clear_history:
				// The shown list is emptied only when clearing the preferences reports success;
				// otherwise the items stay and a toast appears.
				if (SharedPreferencesUtils.clearListToSharedPreferences(this, "listSize", "valPrefix"))
				{
					if (searchHistorys != null)
					{
						searchHistorys.clear();
						if (searchHostoryAdapter != null)
						{
							searchHostoryAdapter.notifyDataSetChanged();
						}
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "清除搜索历史失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.txtv_sure_id:
				// Appending "" turns the Editable into a String.
				String val_key = edit_search_input.getText() + "";
				if (StringUtils.isEmpty(val_key))
				{
					Toast.makeText(getApplicationContext(), "请输入关键字", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The word is stored in the history before the result screen opens, and the
					// input is cleared afterwards.
					addSearchHistory(val_key);
					intent = new Intent(SearchActivity.this, SearchResultActivity.class);
					intent.putExtra("keyStr", val_key);
					startActivity(intent);
					edit_search_input.setText("");
				}
				break;
		}
	}

	@Override
	public void onSuccess(Intent intent)
	{
		// Called by MyReceiver for each matching broadcast; an add action stores the "valInput"
		// extra the same way a typed word is stored.
		if (intent.getAction().equals(add_search_history_action))
		{
			addSearchHistory(intent.getStringExtra("valInput"));
		}
		else if (intent.getAction().equals(search_cancel_action))
		{
			finish();
		}
	}

	// 添加搜索历史(包含防重复)
	private void addSearchHistory(String val)
	{
		// Duplicates are found by exact equals, so "tea" and "Tea" are both stored; while the list
		// is still null the word is not saved at all.
		if (searchHistorys != null)
		{
			boolean isSave = true;
			for (HoteSearchKey hoteKey : searchHistorys)
			{
				if (val.equals(hoteKey.getWord()))
				{
					isSave = false;
					break;
				}
			}
			if (isSave)
			{
				HoteSearchKey keyObj = new HoteSearchKey();
				keyObj.setWord(val);
				searchHistorys.add(keyObj);
				// The whole list is written back each time a word is added, not just the new
				// entry.
				SharedPreferencesUtils.saveListToSharedPreferences(this, "listSize", "valPrefix", searchHistorys);
				if (searchHostoryAdapter != null)
				{
					searchHostoryAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
