/*
 * Fills in the NetworkActivity hooks: a fixed screen title, the content fragment and an enabled
 * back button.
 */
package com.draletor.merchant.ui.main;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.base.NetworkActivity;

/**
 * Hosts {@link SolidWasteFragment}.
 */
public class SolidWasteActivity extends NetworkActivity {

    @Override
    @NonNull
    public String getActivityTitle() {
        return "固废回收";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        // Both arguments of the fragment are passed empty.
        return SolidWasteFragment.newInstance("", "");
    }

    @Override
    public boolean enableBackButton() {
        return true;
    }
}
