package com.draletor.merchant.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that loads one url and keeps following links inside itself.
 */
public class WebViewBrowserFragment extends Fragment {
    private static final String ARG_URL = "url";

    private WebView mWebView;

    public static WebViewBrowserFragment newInstance(String url) {
        WebViewBrowserFragment fragment = new WebViewBrowserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getArguments().getString(ARG_URL));
        return mWebView;
    }

    /**
     * Goes back in the page history; false when there is none, so the host can close.
     */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
