/*
 * The generic message layout is reused here. Its text is filled with the withdrawal id from the
 * arguments, and its action button is relabelled.
 */
package com.draletor.merchant.ui.main;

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
 * Tells that the withdrawal was submitted, with its id; "完成" answers RESULT_OK and closes, as
 * the activity's back does.
 */
public class WithdrawSuccessFragment extends Fragment {
    private static final String ARG_WITHDRAW_ID = "withdraw_id";

    /**
     * param2 is unused; a null id would appear as "null" in the message, through string
     * concatenation.
     */
    public static WithdrawSuccessFragment newInstance(String withdrawId, String param2) {
        WithdrawSuccessFragment fragment = new WithdrawSuccessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WITHDRAW_ID, withdrawId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        ((TextView) root.findViewById(R.id.text_view_message))
                .setText("提现申请已提交，提现单号：" + getArguments().getString(ARG_WITHDRAW_ID));
        Button done = (Button) root.findViewById(R.id.button_action);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so that the activity that started this one for a
                // result receives RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        return root;
    }
}
