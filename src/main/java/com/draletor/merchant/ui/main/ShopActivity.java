/*
 * Shop entry screen: a ContainerActivity titled 商城 whose content is a fresh
 * NotImplementedFragment, with the back button shown. Other screens open it through
 * getStartIntent.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.ui.base.NotImplementedFragment;

/**
 * The shop: not offered yet, so like ServiceActivity it shows the NotImplementedFragment page.
 */
public class ShopActivity extends ContainerActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ShopActivity.class);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return "商城";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return NotImplementedFragment.newInstance();
    }

    @Override
    public boolean enableBackButton() {
        // The back button is shown, since this screen is always opened from another one.
        return true;
    }
}
