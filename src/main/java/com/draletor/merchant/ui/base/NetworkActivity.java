/*
 * Swaps the content area between the normal fragment and an error view: onNetworkFail replaces it
 * with an error fragment showing the message, and onNetworkFailRetry rebuilds the normal fragment
 * through initFragment.
 */
package com.draletor.merchant.ui.base;

import android.support.v4.app.FragmentTransaction;

import com.draletor.merchant.R;

public abstract class NetworkActivity extends ContainerActivity {

    public void onNetworkFailRetry(){
        initFragment();
    }

    public void onNetworkFail(String errorMessage){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layout_fragment_host, NetworkErrorFragment.newInstance(errorMessage));
        ft.commit();
    }
}
