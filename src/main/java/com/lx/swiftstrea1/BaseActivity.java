package com.lx.swiftstrea1;

import android.app.Activity;

/**
 * The base of every screen of the app.
 */
public class BaseActivity extends Activity {
}
