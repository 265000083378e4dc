package com.velvolor.chacha.activity;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.velvolor.chacha.gson.model.IndexSort;
import com.velvolor.chacha.gson.model.ProductDetail;
import com.velvolor.chacha.gson.model.SortModel;

import java.util.List;

/**
 * Common base of the fragment screens; holds the state the activity-detail screens share.
 */
public class BaseFragmentActivity extends FragmentActivity {

	// 加载提示框
	protected Dialog dialog;
	// 活动id（intent的"actId"）
	protected int actId;
	// 活动详情
	protected IndexSort activityDetail;
	// 活动的商品分类
	protected List<SortModel> productModelList;
	// 活动的商品
	protected List<ProductDetail> productList;

}
