/*
 * Declares the income detail screen as a NetworkActivity with a fixed title, an
 * IncomingDetailFragment created with two empty string arguments, and the back button enabled.
 */
package com.draletor.merchant.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.base.NetworkActivity;

public class IncomingDetailActivity extends NetworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return "收入详情";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return IncomingDetailFragment.newInstance("", "");
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }
}
