/*
 * Screen shown after a withdrawal succeeds: its content fragment gets the withdrawal id from the
 * launching intent, and leaving by back reports RESULT_OK to the caller.
 */
package com.draletor.merchant.ui.main;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.draletor.merchant.ui.base.NetworkActivity;

public class WithdrawSuccessActivity extends NetworkActivity {

    public static final String ARG_WITHDRAW_ID = "key_withdraw_id";
    @Override
    @NonNull
    public String getActivityTitle() {
        return "提现成功";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        // Reads the id from the intent extras, using an empty string when the key is absent. The
        // intent must carry extras, or getExtras returns null.
        return WithdrawSuccessFragment.newInstance(getIntent().getExtras().getString(ARG_WITHDRAW_ID, ""), "");
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finishing, so the caller sees success however the user leaves.
        this.setResult(RESULT_OK);
        super.finish();
    }
}
