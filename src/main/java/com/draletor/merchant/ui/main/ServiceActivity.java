/*
 * Service screen in the ContainerActivity frame, titled from the item_service string, with a
 * NotImplementedFragment as its content and the back button enabled. getStartIntent builds the
 * explicit Intent that callers use to open it.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.ui.base.NotImplementedFragment;

public class ServiceActivity extends ContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return getString(R.string.item_service);
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return NotImplementedFragment.newInstance();
    }

    @Override
    public boolean enableBackButton() {
        return true;
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ServiceActivity.class);
    }
}
