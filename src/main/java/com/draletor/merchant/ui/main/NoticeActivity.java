/*
 * Hosts the notice list in a ContainerActivity. It supplies the title from R.string.item_message,
 * a NoticeFragment created with two empty arguments as the content, and an enabled back button;
 * getStartIntent gives callers the explicit intent that opens it.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.ContainerActivity;

public class NoticeActivity extends ContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public String getActivityTitle() {
        return getString(R.string.item_message);
    }

    @NonNull
    @Override
    public Fragment getContentFragment() {
        // Each call creates a new fragment, with empty strings for both arguments.
        return NoticeFragment.newInstance("", "");
    }

    @NonNull
    @Override
    public boolean enableBackButton() {
        return true;
    }

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, NoticeActivity.class);
        return intent;
    }
}
