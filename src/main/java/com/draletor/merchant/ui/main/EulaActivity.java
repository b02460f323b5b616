/*
 * Shows a web page whose address arrives in the KEY_URL intent extra. The page runs inside a
 * WebViewBrowserFragment placed in a FrameLayout built in code, and the back key goes to the
 * page's history first.
 */
package com.draletor.merchant.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.BaseActivity;
import com.draletor.merchant.ui.base.WebViewBrowserFragment;

public class EulaActivity extends BaseActivity {
    public static final String KEY_URL = "key_url";
    
    private FrameLayout mRoot;
    private WebViewBrowserFragment mWebContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mRoot = new FrameLayout(this);
        // The container needs this id so the fragment transaction below can target it.
        mRoot.setId(R.id.layout_fragment_host);
        setContentView(mRoot);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment_host, getContentFragment());
        transaction.commit();
    }
    
    public Fragment getContentFragment() {
        String url = getIntent().getStringExtra(KEY_URL);
        mWebContainer = WebViewBrowserFragment.newInstance(url);
        return mWebContainer;
    }
    
    @Override
    public void onBackPressed() {
        // mWebContainer is set by getContentFragment during onCreate. goBack() returning false
        // means the page has no history left, so the activity handles back normally.
        if (!mWebContainer.goBack()) {
            super.onBackPressed();
        }
    }
}
