/*
 * Hosts WithdrawFragment in a NetworkActivity screen with a fixed title and a back button,
 * creating the fragment with two empty arguments.
 */
package com.draletor.merchant.ui.main;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.base.NetworkActivity;

public class WithdrawActivity extends NetworkActivity {
    @Override
    @NonNull
    public String getActivityTitle() {
        return "提现";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return WithdrawFragment.newInstance("", "");
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }
}
