package com.velvolor.chacha.activity;

import android.app.Activity;

/**
 * Common base of the plain (non-fragment) screens.
 */
public class BaseActivity extends Activity {

}
