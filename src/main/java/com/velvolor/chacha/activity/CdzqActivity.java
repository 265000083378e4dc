/*
 * Shows four distance-range tabs over a ViewPager of CdFragment pages, but builds the pages only
 * once a nearest-shop request has finished. onCreate fills titles and builds the tab views with
 * the first one highlighted. The first onStart that finds a current address in Constants requests
 * the nearest shop for that address's coordinates on a new thread. Each reply posts to the
 * handler, which builds the pages and closes the loading dialog. Tab taps and page swipes both go
 * through selectedTab, so the highlight follows tabId.
 */
package com.velvolor.chacha.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvolor.chacha.R;
import com.velvolor.chacha.adapter.AddressMainFragmentAdapter;
import com.velvolor.chacha.constant.Constants;
import com.velvolor.chacha.fragment.CdFragment;
import com.velvolor.chacha.gson.model.ShopSerializable;
import com.velvolor.chacha.net.service.RequestUrl;
import com.velvolor.chacha.utils.DialogUtils;
import com.velvolor.chacha.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabbed list of distance ranges, filled once the nearest shop is loaded.
 */
public class CdzqActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView txtv_top_title;
    public ImageView img_back, imgv_car;

    private TextView txtv_car_count;
    private RelativeLayout rlayout_car;

    private ViewPager vpager;
    private List<String> titles = new ArrayList<String>();
    private LinearLayout[] llayouts = null;
    /**
     * tabId is the index of the highlighted tab and of the page to open; type comes from the
     * "orderType" extra, default 1, and is passed to every CdFragment.
     */
    private int tabId = 0, type = 1;
    private TabWidget tabwidget;
    private Dialog dialog = null;
    /**
     * The request in onStart runs at most once per activity instance. While no current address is
     * set, isFirst stays true, so a later onStart can still send it.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_all_order_layout);
        type = getIntent().getIntExtra("orderType", 1);

        // The order of titles must match the four CdFragment ranges in setData and the llayouts
        // indexes filled in initData.
        titles.add(getResources().getString(R.string.cd_0_5_string));
        titles.add(getResources().getString(R.string.cd_5_10_string));
        titles.add(getResources().getString(R.string.cd_10_20_string));
        titles.add(getResources().getString(R.string.cd_20ys_string));

        initView();
        initData();
    }

    private void initView() {
        txtv_top_title = (TextView) findViewById(R.id.txtv_middle_title_id);
        txtv_car_count = (TextView) findViewById(R.id.txtv_car_count);
        vpager = (ViewPager) findViewById(R.id.vpager);
        img_back = (ImageView) findViewById(R.id.imgv_black);
        rlayout_car = (RelativeLayout) findViewById(R.id.rlayout_show_car_id);
        imgv_car = (ImageView) findViewById(R.id.imgv_show_car_id);
        tabwidget = (TabWidget) findViewById(R.id.order_tabWidget);
        rlayout_car.setVisibility(View.VISIBLE);
        rlayout_car.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.addCarToRight(null, this, imgv_car);
        if (Constants.currentAddressInfo != null && isFirst) {
            isFirst = false;
            // Only latitude and longitude are set on this Location; coordinate_y becomes the
            // latitude and coordinate_x the longitude.
            Location location = new Location("demo");
            location.setLatitude(Constants.currentAddressInfo.getCoordinate_y());
            location.setLongitude(Constants.currentAddressInfo.getCoordinate_x());
            getNearShopData(location);
        }
    }

    public void getNearShopData(final Location location) {
        // An existing dialog is reused. The handler cancels it and sets it back to null once a
        // reply arrives.
        if (dialog == null) {
            dialog = DialogUtils.loadAlert(this, "请稍候...");
        }
        // The callbacks do not touch views; they only post to handler, which was created with the
        // activity and runs setData and dialog.cancel on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestUrl.getNearShop(location, 0, new Response.Listener<ShopSerializable>() {
                    @Override
                    public void onResponse(ShopSerializable response) {
                        // On a null response no message is sent, so the pages are not built and
                        // the dialog stays open.
                        if (response != null) {
                            Constants.currentShop = response.getAppendData();
                            // handleMessage never reads msg.what, so this 1 and the -1 from the
                            // error path lead to the same result.
                            handler.sendEmptyMessage(1);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(-1);
                    }
                });
            }
        }).start();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        txtv_car_count.setText("0");
        txtv_top_title.setText(getResources().getString(R.string.cd_top_title_string));
        // The four blocks below fill indexes 0 to 3, and selectedTab loops over titles.size().
        // titles must therefore hold exactly four entries, or a lookup fails.
        llayouts = new LinearLayout[titles.size()];
        View menu_name = LayoutInflater.from(this).inflate(R.layout.order_top_menu_item_layout, null);
        tabwidget.setStripEnabled(false);
        TextView txtv_name = (TextView) menu_name.findViewById(R.id.txtv_name);
        txtv_name.setText(titles.get(0));
        // The parent of the name view is the LinearLayout that carries the highlight background;
        // the cast assumes the item layout nests it that way.
        llayouts[0] = (LinearLayout) txtv_name.getParent();
        tabwidget.addView(menu_name);
        // Each tab gets its own listener holding its index, so a tap can select both the tab and
        // the page.
        menu_name.setOnClickListener(new OnClickListener(0));

        View menu_name2 = LayoutInflater.from(this).inflate(R.layout.order_top_menu_item_layout, null);
        TextView txtv_name2 = (TextView) menu_name2.findViewById(R.id.txtv_name);
        txtv_name2.setText(titles.get(1));
        llayouts[1] = (LinearLayout) txtv_name2.getParent();
        tabwidget.addView(menu_name2);
        menu_name2.setOnClickListener(new OnClickListener(1));

        View menu_name3 = LayoutInflater.from(this).inflate(R.layout.order_top_menu_item_layout, null);
        TextView txtv_name3 = (TextView) menu_name3.findViewById(R.id.txtv_name);
        txtv_name3.setText(titles.get(2));
        llayouts[2] = (LinearLayout) txtv_name3.getParent();
        tabwidget.addView(menu_name3);
        menu_name3.setOnClickListener(new OnClickListener(2));

        View menu_name4 = LayoutInflater.from(this).inflate(R.layout.order_top_menu_item_layout, null);
        TextView txtv_name4 = (TextView) menu_name4.findViewById(R.id.txtv_name);
        txtv_name4.setText(titles.get(3));
        llayouts[3] = (LinearLayout) txtv_name4.getParent();
        tabwidget.addView(menu_name4);
        menu_name4.setOnClickListener(new OnClickListener(3));

        // tabId is still 0 here, so the first tab is highlighted before any page exists.
        selectedTab(tabId);
    }

    private void setData() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        // Each page gets its range bounds plus type. Each upper bound equals the next page's lower
        // bound, and the last range runs from 20 to 1000.
        fragmentList.add(new CdFragment(0, 5, type));
        fragmentList.add(new CdFragment(5, 10, type));
        fragmentList.add(new CdFragment(10, 20, type));
        fragmentList.add(new CdFragment(20, 1000, type));
        vpager.setAdapter(new AddressMainFragmentAdapter(getSupportFragmentManager(), fragmentList));
        // A tab tapped before the reply already set tabId, so the pager opens on that tab rather
        // than always on the first.
        vpager.setCurrentItem(tabId);
        // 缓存页面个数
        vpager.setOffscreenPageLimit(3);
        vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @SuppressLint("NewApi")
    private void selectedTab(int tabId) {
        this.tabId = tabId;
        for (int i = 0; i < titles.size(); i++) {
            if (i == tabId) {
                llayouts[i].setBackgroundResource(R.drawable.order_menu_bg_drawable);
            }
            else {
                llayouts[i].setBackgroundResource(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_black: {
                finish();
            }
            break;
            case R.id.rlayout_show_car_id: {
                // Sends a broadcast with action "main.car" before closing, so any receiver
                // registered for it can react.
                sendBroadcast(new Intent("main.car"));
                finish();
            }
            break;
        }
    }

    /**
     * Inside this activity, this inner class hides the name View.OnClickListener, which is why the
     * activity's own implements clause uses the qualified name.
     */
    private class OnClickListener implements View.OnClickListener {
        private int tabId = 0;

        public OnClickListener(int tab) {
            tabId = tab;
        }

        @Override
        public void onClick(View v) {
            selectedTab(tabId);
            // Before setData has set an adapter, only the highlight and tabId change; setData
            // later opens the pager on the stored tabId.
            vpager.setCurrentItem(tabId);
        }
    }

    // Builds the pages and closes the loading dialog, on success and on error alike
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setData();
            if (dialog != null) {
                dialog.cancel();
                // Clearing the field makes the next getNearShopData create a new dialog instead of
                // reusing the cancelled one.
                dialog = null;
            }
        }
    };
}
