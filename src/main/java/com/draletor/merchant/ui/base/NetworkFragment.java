/*
 * Fragment base that reports errors to its host: showError forwards the message only when the
 * activity is a NetworkActivity, and does nothing otherwise, including when getActivity returns
 * null, since instanceof is false for null.
 */
package com.draletor.merchant.ui.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class NetworkFragment extends Fragment {

    public static final String TAG = "syl-fragment";

    public void showError(String errorMessage){
        Activity activity = getActivity();
        if (activity instanceof NetworkActivity){
            NetworkActivity networkActivity=(NetworkActivity) activity;
            networkActivity.onNetworkFail(errorMessage);
        }
    }

}
