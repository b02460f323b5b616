/*
 * Shows a merchant's summary screen (total income and bonus, average oil weight, name, logo and
 * the latest income entry) with buttons that open other screens. onViewCreated binds the views,
 * attaches click handlers and decides whether the report entry is visible. It then starts
 * refreshContent, which also runs on each swipe-to-refresh. refreshContent fetches merchant info
 * into mMerchantInfo and the Persistent singleton, then fetches income records into mRecord and
 * calls updateUI on the main thread. updateUI reads both fields, so it depends on both requests
 * having succeeded in that order.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.GetMerchantIncomeRecord;
import com.draletor.merchant.data.remote.pojo.GetMerchantInfoWithBonus;
import com.draletor.merchant.util.CommonUtils;
import com.draletor.merchant.util.DialogFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PersonalFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    @Bind(R.id.image_view_avatar)
    ImageView mAvatar;

    @Bind(R.id.text_view_latest_incoming_title)
    TextView mLatestIncomingTitle;
    @Bind(R.id.text_view_latest_incoming)
    TextView mLatestIncoming;
    @Bind(R.id.text_view_recent_incoming_bonus)
    TextView mLatestIncomingBonus;

    @Bind(R.id.text_view_total_incoming)
    TextView mTotalIncoming;
    @Bind(R.id.text_view_recent_total_bonus)
    TextView mTotalIncomingBonus;
    /**
     * Set by refreshContent from the first response, then read by updateUI and by the report
     * button's click handler to get the merchant id.
     */
    GetMerchantInfoWithBonus mMerchantInfo;
    @Bind(R.id.text_view_merchant_name)
    TextView mMerchantName;

    @Bind(R.id.text_view_avg_oil_weight)
    TextView mAvgOilWeight;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipe;

    @Bind(R.id.scroll_view_content)
    ScrollView mContent;
    /**
     * Latest income-record response. updateUI shows its first record as the most recent income.
     */
    GetMerchantIncomeRecord mRecord;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PersonalFragment.
     */
    public static PersonalFragment newInstance(String param1, String param2) {
        PersonalFragment fragment = new PersonalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come before mSwipe and the other bound fields are used below, including
        // inside refreshContent.
        ButterKnife.bind(this, view);

        view.findViewById(R.id.button_oil_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(OilRecordActivity.getStartIntent(getActivity()));
            }
        });

        view.findViewById(R.id.button_go_wechat_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed web page through ACTION_VIEW, so the system chooses an app that
                // can handle the link.
                Uri uri = Uri.parse("https://mp.weixin.qq.com/s?__biz=MzIwOTY3MTQ2NQ==&mid=2247483750&idx=1&sn=79b7ef9f174327cb00265d8adcbdcd7f&chksm=97710520a0068c365189a7645692e5e8b500c6cd5485470e3dc91ca8b367e98d7062bf1722cb&mpshare=1&scene=1&srcid=1105V932Kgr3ubNuRGOBfc5u#rd");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        View recordReportLayout = view.findViewById(R.id.layout_record_report);

        // The service address saved in the "user_info" preferences decides whether the record
        // report entry appears. A missing value reads as an empty string.
        String url = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("appServiceUrl", "");

        // The entry is hidden when no address is saved or when the address lacks the expected
        // service host. Only in the visible case does the report button get a click handler.
        if(TextUtils.isEmpty(url) || !url.contains("cd.merchant-service.example")) {
            recordReportLayout.setVisibility(View.GONE);
        } else {
            recordReportLayout.setVisibility(View.VISIBLE);
            View recordReport = view.findViewById(R.id.button_record_report);
            recordReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The merchant id comes from mMerchantInfo, which refreshContent fills from
                    // the latest info response.
                    startActivity(RecordReportActivity.getStartIntent(getActivity(),
                            mMerchantInfo.getResult().getMerchantID()));
                }
            });
        }

        view.findViewById(R.id.button_solid_waste).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SolidWasteActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.button_personal_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MeDetailedActivity.getStartIntent(getActivity()));
            }
        });

        view.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ShareReward.getStartIntent(getActivity()));
            }
        });
        view.findViewById(R.id.button_incoming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IncomingDetailActivity.class);
                startActivity(intent);
            }
        });

        // Pull-to-refresh reruns the same two requests. The spinner is stopped by updateUI on
        // success or by the error handler on failure.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        mSwipe.setColorSchemeResources(R.color.colorPrimary);
        // The initial load starts as soon as the view is set up, so there is no need to wait for a
        // user swipe.
        refreshContent();


    }

    private void refreshContent() {
        // The spinner is shown before the requests start and stays on until updateUI or the error
        // handler turns it off.
        mSwipe.setRefreshing(true);
        Observable<GetMerchantInfoWithBonus> merchantInfoObservable =
                AppService.Factory.getInstance(getActivity())
                        .getMerchantInfoWithBonus();

        // flatMap starts the income-record request only after merchant info has arrived. That
        // guarantees mMerchantInfo is set before the record response reaches updateUI.
        merchantInfoObservable.flatMap(new Func1<GetMerchantInfoWithBonus, Observable<GetMerchantIncomeRecord>>() {
            @Override
            public Observable<GetMerchantIncomeRecord> call(GetMerchantInfoWithBonus getMerchantInfoWithBonus) {
                // Stores the response both in this fragment and in the Persistent singleton, and
                // saves it before the second request is built.
                mMerchantInfo = getMerchantInfoWithBonus;
                Persistent.getInstance().merchantInfo = getMerchantInfoWithBonus;
                Persistent.getInstance().persist();
                return AppService.Factory.getInstance(getActivity())
                        .getMerchantIncomeRecord("0");
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<GetMerchantIncomeRecord>() {
            @Override
            public void call(GetMerchantIncomeRecord getMerchantIncomeRecord) {
                // The fragment may already be detached when the response arrives. In that case
                // getActivity is null and the views are left untouched.
                if (getActivity() == null) return;
                mRecord = getMerchantIncomeRecord;
                updateUI();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                // The same detach check applies here: without an activity, no dialog is shown and
                // the spinner is not touched.
                if (getActivity() != null) {
                    mSwipe.setRefreshing(false);
                    // A null or empty message falls back to the generic error_response string;
                    // otherwise the throwable's own message is shown.
                    if (TextUtils.isEmpty(throwable.getMessage())) {
                        DialogFactory.createGenericErrorDialog(getActivity(), getString(R.string.error_response))
                                .show();
                    } else {
                        DialogFactory.createGenericErrorDialog(getActivity(), throwable.getMessage())
                                .show();
                    }
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        Log.e("SYL", throwable.getMessage());
                    }
                }
            }
        });
    }

    private void updateUI() {
        mSwipe.setRefreshing(false);
        // On a successful load the content is revealed if it is invisible. A view set to GONE is
        // left as it is.
        if (mContent.getVisibility() == View.INVISIBLE) {
            mContent.setVisibility(View.VISIBLE);
        }
        // Money amounts are formatted by convertRMB2String and the weight by convertG2KG before
        // display.
        String totalIncome = CommonUtils.convertRMB2String(mMerchantInfo.getResult().getTotalIncome());
        mTotalIncoming.setText(totalIncome);
        String avgWeight = CommonUtils.convertG2KG(mMerchantInfo.getResult().getAvgWeight());
        mAvgOilWeight.setText(avgWeight);

        long bonus = mMerchantInfo.getResult().getBonus();
        // The bonus label shows only for a positive bonus, prefixed with "+". A bonus of 0 or less
        // hides it with INVISIBLE, which keeps its layout space so neighbouring views don't shift.
        if(bonus > 0) {
            mTotalIncomingBonus.setVisibility(View.VISIBLE);
            String totalIncomeBonus = CommonUtils.convertRMB2String(bonus);
            mTotalIncomingBonus.setText("+" + totalIncomeBonus);
        } else {
            mTotalIncomingBonus.setVisibility(View.INVISIBLE);
        }

        String merchantLogo = mMerchantInfo.getResult().getMerchantLogo();
        // Ion loads the logo into the avatar only when a URL is present. Otherwise the avatar
        // keeps whatever image it already shows.
        if(!TextUtils.isEmpty(merchantLogo)) {
            Ion.with(mAvatar)
                    .load(merchantLogo);
        }

        mMerchantName.setText(mMerchantInfo.getResult().getMerchantName());

        // The record at index 0 is treated as the latest income. With an empty list, a fixed
        // placeholder text is shown and the bonus label is hidden.
        if (mRecord.getResult().getRecords().size() > 0) {
            Long perIncome = mRecord.getResult().getRecords().get(0).getTotalPrice();
            long perBonus = mRecord.getResult().getRecords().get(0).getBonus();
            String t = CommonUtils.convertRMB2String(perIncome);
            mLatestIncoming.setText(t);

            // Same rule as the total bonus: only a positive value is shown, with a leading "+".
            if(perBonus > 0) {
                mLatestIncomingBonus.setVisibility(View.VISIBLE);
                String bonusStr = CommonUtils.convertRMB2String(perBonus);
                mLatestIncomingBonus.setText("+" + bonusStr);
            } else {
                mLatestIncomingBonus.setVisibility(View.INVISIBLE);
            }
        } else {
            mLatestIncoming.setText("暂无收益");
            mLatestIncomingBonus.setVisibility(View.INVISIBLE);
        }
    }
}
