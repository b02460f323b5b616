/*
 * Container screen that shows the about page: it supplies the base container with a title from
 * string resources, a fresh AboutFragment as content, and a back button.
 */
package com.draletor.merchant.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.ContainerActivity;

/**
 * An activity with detail info about this application.
 */
public class AboutActivity extends ContainerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public String getActivityTitle() {
        return getString(R.string.title_activity_about);
    }

    @NonNull
    @Override
    public Fragment getContentFragment() {
        return AboutFragment.newInstance();
    }

    @Override
    public boolean enableBackButton() {
        // Returning true asks the container to show an up or back control in the title bar.
        return true;
    }
}
