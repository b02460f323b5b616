/*
 * Shows the merchant's balance and points. On view creation it shows a progress bar and requests
 * the merchant info; the first successful reply swaps the progress bar for the content with a
 * one-time entrance animation. The same load runs again on pull to refresh, and when a
 * "ui_refresh" string event is dispatched while the fragment is resumed. Failed replies show an
 * error message and leave the current content or progress state as it was.
 */
package com.draletor.merchant.ui.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draletor.merchant.EventDispatcher;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.MerchantInfo;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.AnimUtils;
import com.draletor.merchant.util.DialogFactory;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IncomingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IncomingFragment extends NetworkFragment implements EventDispatcher.OnEventListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set after the first showContent, so the top-in animation plays only once for this instance.
     */
    private boolean isUIPrepared;

    /**
     * Found by findViewById in onViewCreated rather than bound; loadContent's callbacks and
     * onEventOccur both use it.
     */
    private SwipeRefreshLayout mSwipe;
    @Bind(R.id.button_incoming_rules)
    Button mIncomingRules;
    @Bind(R.id.button_withdraw)
    Button mWithDraw;
    @Bind(R.id.layout_incoming_container)
    View mContainer;
    @Bind(R.id.progressbar_medium_green)
    ProgressBar mProgress;

    @Bind(R.id.text_view_balance)
    TextView mBalance;
    @Bind(R.id.text_view_points)
    TextView mPoints;

    public IncomingFragment() { }

    public static IncomingFragment newInstance(String param1, String param2) {
        IncomingFragment fragment = new IncomingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incoming, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mIncomingRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Progress comes first: the container stays hidden until a reply with errcode 0 arrives.
        showProgress(true);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContent();
            }
        });
        loadContent();
    }

    private void loadContent() {
        AppService.Factory.getInstance(getActivity()).getMerchantInfo(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MerchantInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            mSwipe.setRefreshing(false);
                            showError(getString(R.string.error_response));
                        }
                    }

                    @Override
                    public void onNext(MerchantInfo merchant) {
                        if (getActivity() == null) return;
                        mSwipe.setRefreshing(false);
                        // A non-zero errcode shows the server's errmsg, or the internal-error
                        // string when that is null or empty. The progress bar stays if no content
                        // has been shown yet.
                        if (merchant.getErrcode() == 0) {
                            showProgress(false);
                            showContent(merchant);
                        } else {
                            String errMsg = merchant.getErrmsg();
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = getString(R.string.server_internal_error);
                            }
                            showError(errMsg);
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are only received between onResume and onPause, so a refresh event while paused
        // is missed.
        EventDispatcher.getInstance().unregisterOnEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventDispatcher.getInstance().registerOnEventListener(this);
    }

    private void showContent(MerchantInfo merchant) {
        double balance = merchant.getResult().getMerchantBalance();
        long points = merchant.getResult().getPoints();
        // The balance is divided by 100 and formatted in the default locale with exactly two
        // decimals, rounding up. For example, 1999 becomes 19.99 and 500 becomes 5.00.
        balance = balance / 100;

        DecimalFormat formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        formatter.setRoundingMode(RoundingMode.UP);
        String b = formatter.format(balance);

        mBalance.setText("" + b);
        mPoints.setText("" + points);

        // The withdraw button only shows a dialog about the withdraw schedule; its listener is set
        // again on each successful load.
        mWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.createSimpleOkErrorDialog(getActivity(), "提现提示", "每周一(00:30-24:00)为提现日，请在提现日进行提现申请，提现成功时我们将通过短信通知您").show();
            }
        });

        if (!isUIPrepared) {
            mContainer.startAnimation(AnimUtils.getTopIn());
            isUIPrepared = true;
        }
    }

    /**
     * Switches between the progress bar and the container; INVISIBLE keeps the hidden view's space
     * in the layout.
     */
    private void showProgress(boolean b) {
        if (b) {
            mProgress.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.INVISIBLE);
        } else {
            mProgress.setVisibility(View.INVISIBLE);
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEventOccur(Object e) {
        // Only the exact string "ui_refresh" starts a reload, with the spinner shown; every event,
        // matching or not, returns true.
        if (e != null && e instanceof String && e.equals("ui_refresh")) {
            mSwipe.setRefreshing(true);
            loadContent();
        }
        return true;
    }
}
