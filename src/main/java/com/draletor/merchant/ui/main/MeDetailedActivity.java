/*
 * Personal information screen: a NetworkActivity titled 个人信息 whose content is MeDetailedFragment.
 * Other screens open it through getStartIntent.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.base.NetworkActivity;

/**
 * Hosts {@link MeDetailedFragment}: the merchant's logo, name, phone number and address.
 */
public class MeDetailedActivity extends NetworkActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MeDetailedActivity.class);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return "个人信息";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return MeDetailedFragment.newInstance("", "");
    }

    @Override
    public boolean enableBackButton() {
        // The back button is shown, unlike on the login screen.
        return true;
    }
}
