/*
 * Hosts UpdateFragment in a ContainerActivity screen with a back button, passing the launching
 * Intent's KEY_UPDATE_APK_PATH extra as the fragment's first argument.
 */
package com.draletor.merchant.ui.main;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.base.ContainerActivity;

public class UpdateActivity extends ContainerActivity {
    public final static String KEY_UPDATE_APK_PATH = "key_update_apk_path";

    @Override
    @NonNull
    public String getActivityTitle() {
        return "版本更新";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return UpdateFragment.newInstance(getIntent().getStringExtra(KEY_UPDATE_APK_PATH), "");
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }
}
