/*
 * Container screen for CleanWaterFragment with a title from string resources and a back button.
 * getStartIntent gives callers an explicit intent that opens it.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.ContainerActivity;

/**
 * Activity hosting {@link CleanWaterFragment}.
 */
public class CleanWaterActivity extends ContainerActivity {

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, CleanWaterActivity.class);
        return intent;
    }

    @NonNull
    @Override
    public String getActivityTitle() {
        return getString(R.string.title_activity_clean_water);
    }

    @Override
    public boolean enableBackButton() {
        return true;
    }

    @NonNull
    @Override
    public Fragment getContentFragment() {
        // The fragment is created with two empty string arguments each time the container asks for
        // content.
        return CleanWaterFragment.newInstance("", "");
    }
}
