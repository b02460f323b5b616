/*
 * Settings screen in the ContainerActivity frame that shows a SettingsFragment built with two
 * empty arguments and enables the back button. exitApp ends the screen with the result code
 * EXIT_APP, so an activity that started it for a result can tell an exit request apart from a
 * normal return.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.ContainerActivity;

public class SettingsActivity extends ContainerActivity {

    /**
     * Result code set when the app should exit.
     */
    public static final int EXIT_APP = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return getString(R.string.item_settings);
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return SettingsFragment.newInstance("","");
    }

    @Override
    public boolean enableBackButton() {
        return true;
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * setResult must come before finish for the code to reach the caller.
     */
    public void exitApp() {
        setResult(EXIT_APP);
        finish();
    }
}
