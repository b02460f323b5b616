/*
 * Error page shown in place of a NetworkActivity's content. It shows the message passed to
 * newInstance in the shared fragment_message layout and turns that layout's action button into a
 * retry. A click goes back to the host through onNetworkFailRetry, which decides what to reload.
 */
package com.draletor.merchant.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draletor.merchant.R;

/**
 * Shown by {@link NetworkActivity#onNetworkFail} in place of the content: the error message and a
 * retry button that puts the content back.
 */
public class NetworkErrorFragment extends Fragment {
    private static final String ARG_ERROR_MESSAGE = "error_message";

    /**
     * Always create the fragment through here, because onCreateView reads the message from the
     * arguments.
     */
    public static NetworkErrorFragment newInstance(String errorMessage) {
        NetworkErrorFragment fragment = new NetworkErrorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ERROR_MESSAGE, errorMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        ((TextView) root.findViewById(R.id.text_view_message)).setText(getArguments().getString(ARG_ERROR_MESSAGE));
        Button retry = (Button) root.findViewById(R.id.button_action);
        retry.setText("重试");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // When the host is anything other than a NetworkActivity, the retry button does
                // nothing.
                if (activity instanceof NetworkActivity) {
                    ((NetworkActivity) activity).onNetworkFailRetry();
                }
            }
        });
        return root;
    }
}
