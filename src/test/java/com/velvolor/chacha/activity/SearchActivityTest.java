package com.velvolor.chacha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velvolor.chacha.R;
import com.velvolor.chacha.Screens;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.fragment.IndexFragmentActivity;
import com.velvolor.chacha.gson.model.HoteSearchKey;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Search: keyword search, hot and history words, clearing the history, refining the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private static final String NEAR_SHOP_2 = "29.5752,106.5318";

	private ActivityController<MainActivity> main;
	private ActivityController<IndexFragmentActivity> tab;
	private IndexFragmentActivity home;

	@Before
	public void setUp() {
		Screens.reset();
	}

	/** Opens MainActivity and its home tab, waits for the located shop, then taps the search icon. */
	private SearchActivity open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		tab = Screens.homeTab(main);
		home = tab.get();
		// The search uses the current shop, so the test waits until the home tab has chosen one.
		assertTrue(Screens.settleUntil(() -> Constants.currentShop != null, 10000));
		return again();
	}

	/** Taps the home tab's search icon (again). */
	private SearchActivity again() throws Exception {
		home.findViewById(R.id.imgv_search).performClick();
		SearchActivity search = (SearchActivity) Screens.follow(home, 1000);
		// Hot words come from the server; their arrival shows the screen is ready.
		assertTrue(Screens.settleUntil(() -> words(search, R.id.gridv_show_hot_search).size() > 0, 10000));
		return search;
	}

	/** Types the keyword on a search screen and taps 搜索. */
	private static void type(Activity screen, String keyword) {
		((EditText) screen.findViewById(R.id.edit_search_inputt)).setText(keyword);
		screen.findViewById(R.id.txtv_sure_id).performClick();
	}

	private static List<String> words(Activity screen, int grid) {
		List<String> words = new ArrayList<String>();
		Adapter adapter = ((AdapterView<?>) screen.findViewById(grid)).getAdapter();
		// A null adapter, before any data arrives, gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			words.add(((HoteSearchKey) adapter.getItem(i)).getWord());
		}
		return words;
	}

	private static List<String> found(SearchResultActivity result) {
		List<String> names = new ArrayList<String>();
		Adapter adapter = ((AdapterView<?>) result.findViewById(R.id.gridv_show_data_id)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((ProductDetail) adapter.getItem(i)).getName());
		}
		return names;
	}

	private static void waitFor(SearchResultActivity result, String... names) throws Exception {
		List<String> want = Arrays.asList(names);
		// The comparison is order-sensitive; the message shows the last list found.
		assertTrue(found(result) + " is not " + want, Screens.settleUntil(() -> found(result).equals(want), 10000));
	}

	private static void tap(Activity screen, int grid, int position) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(grid);
		// No row view is passed; the position also serves as the item id.
		view.performItemClick(null, position, position);
	}

	/** An empty keyword is refused; a keyword lists the shop's matching products, cheapest first, and is kept. */
	@Test
	public void searchesByKeyword() throws Exception {
		SearchActivity search = open();
		type(search, "");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// An empty keyword starts no result screen.
		assertNull(shadowOf(search).getNextStartedActivity());

		type(search, "奶");
		SearchResultActivity result = (SearchResultActivity) Screens.follow(search, 1000);
		waitFor(result, "纯牛奶250ml", "酸奶200g");
		Screens.show(result);
		assertEquals("奶", ((EditText) result.findViewById(R.id.edit_search_inputt)).getText().toString());
		// The search box is emptied once a search starts, while the result screen keeps the
		// keyword.
		assertEquals("", ((EditText) search.findViewById(R.id.edit_search_inputt)).getText().toString());
		// The search screen's history updates while the result screen is still open.
		assertEquals(Collections.singletonList("奶"), words(search, R.id.gridv_show_history_search));
		result.finish();
		assertEquals(Collections.singletonList("奶"), words(again(), R.id.gridv_show_history_search));
	}

	/** Searching in the shop the home page chose: shop 2 doesn't sell 怪味胡豆, so nothing is found. */
	@Test
	public void searchesTheCurrentShopOnly() throws Exception {
		open().finish();
		// Moves the reported location near shop 2; leaveAndReturn makes the home tab locate again.
		System.setProperty("stub.location", NEAR_SHOP_2);
		Screens.leaveAndReturn(main, tab);
		assertTrue(Screens.settleUntil(() -> Constants.currentShop.getId() == 2, 10000));
		SearchActivity search = again();
		type(search, "胡豆");
		SearchResultActivity result = (SearchResultActivity) Screens.follow(search, 1000);
		assertTrue(Screens.settleUntil(() -> "没有搜索到商品".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(Collections.emptyList(), found(result));
	}

	/** A hot word (in its order) searches without being kept; a history word searches again. */
	@Test
	public void searchesHotAndHistoryWords() throws Exception {
		SearchActivity search = open();
		Screens.show(search);
		assertEquals(Arrays.asList("牛奶", "可乐", "薯片", "脐橙"), words(search, R.id.gridv_show_hot_search));
		tap(search, R.id.gridv_show_hot_search, 1);
		SearchResultActivity result = (SearchResultActivity) Screens.follow(search, 1000);
		waitFor(result, "可乐330ml");
		// Searching by a hot word adds nothing to the history.
		assertEquals(Collections.emptyList(), words(search, R.id.gridv_show_history_search));
		result.finish();

		type(search, "脐橙");
		Screens.follow(search, 1000).finish();
		type(search, "牛");
		Screens.follow(search, 1000).finish();
		// History lists words in the order they were searched.
		assertEquals(Arrays.asList("脐橙", "牛"), words(search, R.id.gridv_show_history_search));
		tap(search, R.id.gridv_show_history_search, 0);
		result = (SearchResultActivity) Screens.follow(search, 1000);
		waitFor(result, "奉节脐橙");
	}

	/** Clearing empties the kept history; with nothing ever kept it fails. */
	@Test
	public void clearsHistory() throws Exception {
		SearchActivity search = open();
		search.findViewById(R.id.btn_clear_history).performClick();
		// With no history ever kept, clearing reports failure.
		assertEquals("清除搜索历史失败", ShadowToast.getTextOfLatestToast());
		type(search, "奶");
		Screens.follow(search, 1000).finish();
		type(search, "可乐");
		Screens.follow(search, 1000).finish();
		assertEquals(2, words(search, R.id.gridv_show_history_search).size());
		// After the reset, a null latest toast proves the second clear showed no failure.
		ShadowToast.reset();
		search.findViewById(R.id.btn_clear_history).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), words(search, R.id.gridv_show_history_search));
		assertEquals(Collections.emptyList(), words(again(), R.id.gridv_show_history_search));
	}

	/** A new keyword (kept in the history), the price tab toggling the order, 综合, then the cart icon. */
	@Test
	public void refinesResults() throws Exception {
		Screens.login("13911000011");// the cart tab asks for a logged-in user
		SearchActivity search = open();
		type(search, "奶");
		SearchResultActivity result = (SearchResultActivity) Screens.follow(search, 1000);
		waitFor(result, "纯牛奶250ml", "酸奶200g");
		type(result, "牛");
		waitFor(result, "纯牛奶250ml", "牛肉干");
		assertEquals(Arrays.asList("奶", "牛"), words(search, R.id.gridv_show_history_search));
		result.findViewById(R.id.llayout_search_kind_3).performClick();
		// The first tap on the price tab reverses the keyword order, and the second tap restores
		// it.
		waitFor(result, "牛肉干", "纯牛奶250ml");
		result.findViewById(R.id.llayout_search_kind_3).performClick();
		waitFor(result, "纯牛奶250ml", "牛肉干");
		result.findViewById(R.id.txtv_search_kind_1).performClick();
		waitFor(result, "纯牛奶250ml", "牛肉干");

		result.findViewById(R.id.imgv_show_car_id).performClick();
		Screens.settle(100);
		assertTrue(result.isFinishing());
		assertTrue(search.isFinishing());
		// Tab 3 is the cart; the home tab underneath stays open.
		assertEquals(3, main.get().getTabHost().getCurrentTab());
		assertFalse(home.isFinishing());
	}

	/** After the price order, 销量 and 综合 each search again in the search's own order, not by price. */
	@Test
	public void salesAndOverallTabsLeaveThePriceOrder() throws Exception {
		SearchActivity search = open();
		for (int tab : new int[] { R.id.txtv_search_kind_2, R.id.txtv_search_kind_1 }) {
			type(search, "牛");
			SearchResultActivity result = (SearchResultActivity) Screens.follow(search, 1000);
			waitFor(result, "纯牛奶250ml", "牛肉干");
			result.findViewById(R.id.llayout_search_kind_3).performClick();
			waitFor(result, "牛肉干", "纯牛奶250ml");
			result.findViewById(tab).performClick();
			waitFor(result, "纯牛奶250ml", "牛肉干");
			result.finish();
		}
	}

	/** A new keyword that finds nothing takes the earlier results off the grid. */
	@Test
	public void keywordFindingNothingClearsTheResults() throws Exception {
		SearchActivity search = open();
		type(search, "奶");
		SearchResultActivity result = (SearchResultActivity) Screens.follow(search, 1000);
		waitFor(result, "纯牛奶250ml", "酸奶200g");
		type(result, "咖啡");
		assertTrue(Screens.settleUntil(() -> "没有搜索到商品".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(Collections.emptyList(), found(result));
	}

	/** Before any shop is chosen, the search says it failed and its 搜索中... closes. */
	@Test
	public void searchWithoutAShopFailsAndCloses() throws Exception {
		Screens.start(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyStr", "奶"), 0);
		assertTrue(Screens.settleUntil(() -> "搜索失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The 搜索中... dialog is closed on failure as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The search screen, started again after a result, holds one receiver, which goes with the screen. */
	@Test
	public void closedSearchScreenKeepsNoHistoryReceiver() throws Exception {
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
		// Restarting the screen registers its receiver again, which is the case being checked.
		search.pause().stop().restart().resume();// back from a result screen
		search.pause().stop().destroy();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SearchActivity.add_search_history_action).putExtra("valInput", "牛"));
		Screens.settle(50);
		// An empty history shows that no receiver outlived the destroyed screen.
		assertEquals(Collections.emptyList(), SharedPreferencesUtils.getListFromSharedPreferences(RuntimeEnvironment.getApplication(), "listSize", "valPrefix"));
	}
}
