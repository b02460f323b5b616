/*
 * Abstract base for the app's activities, adding only a shared log tag.
 */
package com.draletor.merchant.ui.base;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
	public static final String TAG = "syl-activity";

}
