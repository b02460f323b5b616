/*
 * Declares the income screen as a NetworkActivity. Its title comes from a string resource, its
 * content is an IncomingFragment created with two empty string arguments, and the back button is
 * on.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.NetworkActivity;

public class IncomingActivity extends NetworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return this.getString(R.string.title_activity_incoming);
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return IncomingFragment.newInstance("", "");
    }
    
    /**
     * Builds an explicit intent for this screen, which callers pass to startActivity.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, IncomingActivity.class);
        return intent;
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }
}
