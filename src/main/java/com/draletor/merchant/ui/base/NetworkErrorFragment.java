package com.draletor.merchant.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draletor.merchant.util.ViewUtil;

/**
 * Shown by {@link NetworkActivity#onNetworkFail} in place of the content: the error message and a
 * retry button that puts the content back.
 */
public class NetworkErrorFragment extends Fragment {
    private static final String ARG_ERROR_MESSAGE = "error_message";

    public static NetworkErrorFragment newInstance(String errorMessage) {
        NetworkErrorFragment fragment = new NetworkErrorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ERROR_MESSAGE, errorMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = ViewUtil.dpToPx(16);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER);
        message.setText(getArguments().getString(ARG_ERROR_MESSAGE));
        root.addView(message);

        Button retry = new Button(getActivity());
        retry.setText("重试");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof NetworkActivity) {
                    ((NetworkActivity) activity).onNetworkFailRetry();
                }
            }
        });
        root.addView(retry);
        return root;
    }
}
