package com.velvolor.chacha.activity;

import android.app.TabActivity;

/**
 * Common base of the tab host screen (MainActivity).
 */
@SuppressWarnings("deprecation")
public class BaseTabActivity extends TabActivity {

}
