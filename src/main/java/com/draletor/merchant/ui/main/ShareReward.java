/*
 * Share-reward screen in the ContainerActivity frame, titled from title_activity_share_reward,
 * with the back button enabled. It shows a ShareRewardFragment built with two empty arguments, and
 * getStartIntent returns the explicit Intent that launches it.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.ContainerActivity;

public class ShareReward extends ContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return getString(R.string.title_activity_share_reward);
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return ShareRewardFragment.newInstance("", "");
    }

    @Override
    public boolean enableBackButton() {
        return true;
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ShareReward.class);
    }
}
