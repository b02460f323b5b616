/*
 * Share reward page. It reuses fragment_message, fills it with the share_reward_des text and turns
 * its button into an invitation share. The invitation is plain text with the app name built in,
 * sent through ACTION_SEND via a chooser titled 分享到.
 */
package com.draletor.merchant.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draletor.merchant.R;

/**
 * The share reward description and a button that shares an invitation through the system sheet.
 */
public class ShareRewardFragment extends Fragment {

    /**
     * Both parameters are ignored, because the page needs no arguments.
     */
    public static ShareRewardFragment newInstance(String param1, String param2) {
        return new ShareRewardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        ((TextView) root.findViewById(R.id.text_view_message)).setText(R.string.share_reward_des);
        Button share = (Button) root.findViewById(R.id.button_action);
        share.setText("分享给好友");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "我在用" + getString(R.string.app_name)
                        + "回收废油，邀请你一起加入，注册成功即可获得奖励！");
                // createChooser shows the share sheet every time instead of going straight to a
                // remembered default app.
                startActivity(Intent.createChooser(send, "分享到"));
            }
        });
        return root;
    }
}
