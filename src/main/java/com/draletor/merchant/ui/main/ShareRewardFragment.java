package com.draletor.merchant.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draletor.merchant.R;
import com.draletor.merchant.util.ViewUtil;

/**
 * The share reward description and a button that shares an invitation through the system sheet.
 */
public class ShareRewardFragment extends Fragment {

    public static ShareRewardFragment newInstance(String param1, String param2) {
        return new ShareRewardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtil.dpToPx(16);
        root.setPadding(padding, padding, padding, padding);

        TextView des = new TextView(getActivity());
        des.setText(R.string.share_reward_des);
        root.addView(des);

        Button share = new Button(getActivity());
        share.setText("分享给好友");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "我在用" + getString(R.string.app_name)
                        + "回收废油，邀请你一起加入，注册成功即可获得奖励！");
                startActivity(Intent.createChooser(send, "分享到"));
            }
        });
        root.addView(share);
        return root;
    }
}
