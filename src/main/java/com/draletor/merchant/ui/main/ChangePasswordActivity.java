/*
 * Container screen for changing the password, with a fixed title and a back button. Its logout
 * method lets the fragment finish the screen and report RESULT_LOGOUT to whichever activity
 * started it.
 */
package com.draletor.merchant.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.base.ContainerActivity;

public class ChangePasswordActivity extends ContainerActivity {

    public static final int RESULT_LOGOUT = 1009;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public String getActivityTitle() {
        return "修改密码";
    }

    @Override
    public boolean enableBackButton() {
        return true;
    }

    @NonNull
    @Override
    public Fragment getContentFragment() {
        return ChangePasswordFragment.newInstance();
    }

    public void logout() {
        // The caller sees RESULT_LOGOUT in its result callback and can then handle the logout.
        setResult(ChangePasswordActivity.RESULT_LOGOUT);
        finish();
    }
}
