/*
 * Hosts the oil record screen in a ContainerActivity: getStartIntent builds the explicit launch
 * intent, and the overrides supply the title string, an enabled back button and an
 * OilRecordFragment created with two empty arguments as the content.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.ContainerActivity;

public class OilRecordActivity extends ContainerActivity {

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, OilRecordActivity.class);
        return intent;
    }

    @NonNull
    @Override
    public String getActivityTitle() {
        return getString(R.string.title_activity_oil_record);
    }

    @NonNull
    @Override
    public boolean enableBackButton() {
        return true;
    }

    @NonNull
    @Override
    public Fragment getContentFragment() {
        return OilRecordFragment.newInstance("", "");
    }

}
