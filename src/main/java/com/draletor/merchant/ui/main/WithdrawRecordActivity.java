/*
 * Hosts WithdrawRecordFragment in a NetworkActivity screen with a fixed title and a back button;
 * onCreate adds nothing beyond the superclass setup.
 */
package com.draletor.merchant.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.base.NetworkActivity;

public class WithdrawRecordActivity extends NetworkActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return "提现记录";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return WithdrawRecordFragment.newInstance("", "");
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }
}
