package com.draletor.merchant.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The plain page for a section that is not offered yet: one centred line saying so.
 */
public class NotImplementedFragment extends Fragment {

    public static NotImplementedFragment newInstance() {
        return new NotImplementedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText("该功能暂未开放，敬请期待");
        return text;
    }
}
