/*
 * Loads one activity's product categories for the current shop and lays each one out as a titled
 * section under a category menu. onCreate reads the activity id, binds views and then starts the
 * request. The network callbacks do not touch views: they store the result in activityDetail and
 * send a code to handler (1 success, 0 failure, -1 request error). handler closes the loading
 * dialog and either shows a toast or calls initData. initData inflates the sections and builds one
 * menu adapter shared by the fixed menu grid and its floating copy, and it gives the scroll view
 * that adapter and the content container.
 */
package com.velvolor.chacha.activity.title;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.activity.BaseFragmentActivity;
import com.velvolor.chacha.adapter.title.FeiTitleMenuItemAdapter;
import com.velvolor.chacha.adapter.title.NormalXxTitleItemAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.gson.model.IndexSortSerializable;
import com.velvolor.chacha.gson.model.SortModel;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.Utils;
import com.velvolor.chacha.view.NoScroolGridView;
import com.velvolor.chacha.view.NormalOnTouchListener;
import com.velvolor.chacha.view.ObservableScrollView;
import com.velvolor.chacha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：右上角活动列表项
 */
public class FeiTitleRightOneActivity extends BaseFragmentActivity implements View.OnClickListener, ScrollViewListener, NormalOnTouchListener.OnMenuHeightListener {
    // 标题栏布局
    private TextView txtv_top_title;
    private ImageView img_back;
    /**
     * Cart icon that each product adapter receives and onStart refreshes through
     * Utils.addCarToRight; clicking it broadcasts "main.car" and closes the page.
     */
    private ImageView imgv_show_car;
    private LinearLayout llayout_content_id; //内容布局容器
    /**
     * Reassigned for every section inflated in initData, so after loading it only refers to the
     * last section's grid.
     */
    private NoScroolGridView noScroolGridv;  //展示数据的GridV

    /**
     * Floating copy of the category menu, visible only while the scroll offset is at or past
     * gridv_menu's top.
     */
    private NoScroolGridView noScroolGridv_menu_float;
    /**
     * Category menu inside the scrolling content; its top is the threshold in onScrollChanged and
     * its height is what getMenuHeight reports.
     */
    private GridView gridv_menu;
    private ObservableScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fei_title_right_one_layout);
        // Falls back to 0 when the launching intent has no "actId" extra, and the request is still
        // sent with that value.
        actId = getIntent().getIntExtra("actId", 0);
        initView();
        // initView must run first, because a successful load reaches initData, which fills views
        // bound there.
        getData();
    }

    private void getData() {
        // handler cancels and nulls the dialog on every message, so a later call creates a new one
        // instead of reusing a closed dialog.
        if (dialog == null) {
            dialog = DialogUtils.loadAlert(this, "数据加载中...");
        }
        // With no current shop no request is sent; message 0 closes the loading dialog.
        if (Constants.currentShop != null) {
            RequestUrl.GetActivityDetailList(actId, Constants.currentShop.getId(), new Response.Listener<IndexSortSerializable>() {
                @Override
                public void onResponse(IndexSortSerializable response) {

                    // A null response is reported with code 0, the same as a rejected result, not
                    // with the error code -1.
                    if (response == null) {
                        handler.sendEmptyMessage(0); //获取数据失败
                    } else {
                        // Only resultType 0 with non-null appendData counts as success; any other
                        // resultType or a null payload sends 0.
                        if (response.getResultType() == 0) {
                            activityDetail = response.getAppendData();
                            if (activityDetail == null) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("devtag", ">>>>>>>>>>>>>>获取活动详情异常>>>");
                    // -1 marks a failed request rather than a rejected result and gets its own
                    // toast in the handler.
                    handler.sendEmptyMessage(-1); //错误
                }
            });
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, so handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before the branch, so it goes away on success, failure and
            // error alike.
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
            if (msg.what == 0) {
                Toast.makeText(getApplicationContext(), "获取活动详情失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                initData();
            } else {
                Toast.makeText(getApplicationContext(), "获取活动详情异常失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initView() {
        txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
        img_back = (ImageView) findViewById(R.id.imgv_black);
        imgv_show_car = (ImageView) findViewById(R.id.imgv_show_car_id);


        noScroolGridv_menu_float = (NoScroolGridView) findViewById(R.id.gridv_top_menu_float_id);
        gridv_menu = (GridView) findViewById(R.id.gridv_top_menu_id);
        llayout_content_id = (LinearLayout) findViewById(R.id.llayout_content_id);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView_container);

        img_back.setOnClickListener(this);
        scrollView.setScrollViewListener(this);
        imgv_show_car.setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    private void initData() {
        // The handler only calls this after a non-null result was stored, so the check guards
        // against other callers.
        if (activityDetail != null) {
            txtv_top_title.setText(activityDetail.getName());
            productModelList = activityDetail.getActivityProductClass();
            // With a null category list the title still shows the activity name, but no sections
            // are built and neither menu grid gets an adapter.
            if (productModelList != null) {
                List<String> strList = new ArrayList<String>();
                // Sections are appended in the same order as strList, so menu position i and the
                // i-th section added here refer to the same category.
                for (int i = 0; i < productModelList.size(); i++) {
                    SortModel model = productModelList.get(i);
                    String menuStr = model.getName();
                    strList.add(menuStr);
                    //菜单名
                    View view = LayoutInflater.from(this).inflate(R.layout.fei_title_right_one_item_layout, null);
                    noScroolGridv = (NoScroolGridView) view.findViewById(R.id.noscroolGridv_show_data_id);
                    TextView txtv_menu_name = (TextView) view.findViewById(R.id.txtv_menu_name_id);
                    TextView txtv_middle_name = (TextView) view.findViewById(R.id.txtv_middle_name_id);

                    View view_left = view.findViewById(R.id.view_dian_left);
                    View view_right = view.findViewById(R.id.view_dian_right);


                    LinearLayout llayout_nei_container = (LinearLayout) view.findViewById(R.id.llayout_nei_k_container);
                    LinearLayout llayout_nei_s_container = (LinearLayout) view.findViewById(R.id.llayout_nei_s_container);

                    txtv_menu_name.setText(menuStr);
                    // Every section gets the same fixed subtitle, whatever the category.
                    txtv_middle_name.setText("品质如一 世界经典");

                    txtv_menu_name.setTextColor(getResources().getColor(R.color.base_d60e18_color));
                    view_left.setBackgroundResource(R.drawable.d60e18_yk_drawable);
                    view_right.setBackgroundResource(R.drawable.d60e18_yk_drawable);

                    llayout_nei_container.setBackgroundResource(R.drawable.d60e18_title_jxk_drawable);
                    llayout_nei_s_container.setBackgroundResource(R.drawable.d60e18_tyk_drawable);

                    // Each section's grid gets its own adapter over only that category's products,
                    // along with the shared cart icon.
                    NormalXxTitleItemAdapter xxTitleItemAdapter = new NormalXxTitleItemAdapter(FeiTitleRightOneActivity.this,
                            model.getActivityProduct(), R.drawable.d60e18_tyk_drawable, -1, imgv_show_car);
                    xxTitleItemAdapter.setType(1);
                    xxTitleItemAdapter.setBgDraw(R.drawable.d60e18_title_jxk_drawable);
                    noScroolGridv.setAdapter(xxTitleItemAdapter);
                    llayout_content_id.addView(view);
                }


                // One adapter instance backs both the fixed and the floating menu grid, so both
                // show the same items and selection state.
                final FeiTitleMenuItemAdapter itemStrAdapter = new FeiTitleMenuItemAdapter(this, strList);
                itemStrAdapter.setScrollContainer(scrollView);
                itemStrAdapter.setViewContainer(llayout_content_id);
                itemStrAdapter.setNoClickTxtColor(android.R.color.white, R.color.base_d60e18_color);
                itemStrAdapter.setYesClickTxtColor(android.R.color.white, R.color.base_a7050e_color);
                // A menu click only updates the selected position in the shared adapter.
                itemStrAdapter.setListener(new FeiTitleMenuItemAdapter.MenuOnClickListener() {
                    @Override
                    public void menuClick(int selectPosition) {
                        itemStrAdapter.updateSelected(selectPosition);
                    }
                }, this);
                gridv_menu.setAdapter(itemStrAdapter);
                noScroolGridv_menu_float.setAdapter(itemStrAdapter);
                // The activity is passed as the listener; its getMenuHeight reports gridv_menu's
                // height.
                scrollView.setListener(this);
                scrollView.setMenuItemAdapter(itemStrAdapter);
                scrollView.setViewContainer(llayout_content_id);
                scrollView.setScrollChange(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_black:
                FeiTitleRightOneActivity.this.finish();
                break;
            case R.id.imgv_show_car_id:
                // Broadcasts the "main.car" action and then finishes this page.
                sendBroadcast(new Intent("main.car"));
                FeiTitleRightOneActivity.this.finish();
                break;

        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        scrollView.scrollTo(x, y);
        // getTop is the menu's offset inside its parent. For example, with a top of 300, y 299
        // hides the floating copy and y 300 shows it.
        if (y >= gridv_menu.getTop()) {
            noScroolGridv_menu_float.setVisibility(View.VISIBLE);
        } else {
            noScroolGridv_menu_float.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another page, so the cart icon is refreshed
        // whenever the page becomes visible.
        Utils.addCarToRight(null, this, imgv_show_car);
    }

    @Override
    public int getMenuHeight() {
        // Returns 0 until the menu grid has been laid out.
        return gridv_menu.getHeight();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
