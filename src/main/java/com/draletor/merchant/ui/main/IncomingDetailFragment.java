/*
 * Shows a merchant's income detail as a list of income records under a header built in code. The
 * header holds recent and total income, bonus, average oil weight, a rule text, and the balance
 * with withdraw buttons. After the header and footer are added, getContent chains three requests:
 * merchant info, rule text and the first record page. showUI then fills everything from the three
 * results kept in fields. Reaching the list bottom calls loadMore with the last record's timestamp
 * to append pages, and pull to refresh or a successful withdraw reruns the whole load.
 */
package com.draletor.merchant.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.GetMerchantIncomeRecord;
import com.draletor.merchant.data.remote.pojo.GetMerchantInfoWithBonus;
import com.draletor.merchant.data.remote.pojo.RuleDes;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.AnimUtils;
import com.draletor.merchant.util.CommonUtils;
import com.draletor.merchant.util.ViewUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IncomingDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IncomingDetailFragment extends NetworkFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipe;

    @Bind(R.id.list_view_incoming_detail)
    ListView mListViewIncoming;

    private String mParam1;
    private String mParam2;
    /**
     * Income record page from the last full load; its records feed the adapter and the
     * recent-income figures.
     */
    private GetMerchantIncomeRecord mRecord;
    private GetMerchantInfoWithBonus mMerchantInfo;
    /**
     * Rule template text with {base}, {avg}, {bonus} and {final} placeholders that showUI fills
     * in.
     */
    private String mRuleDes;
    /**
     * Request code for the withdraw screen; onActivityResult reloads only when a result comes back
     * under this code with RESULT_OK.
     */
    private static final int REQEST_INCOMING_DETAIL = 108;

    /**
     * These header views are created by the attach methods rather than bound, since they live in
     * the list header built in code and not in the fragment layout.
     */
    TextView mTotalIncoming;
    TextView mBalance;
    TextView mDes;
    TextView mRecentIncoming;
    private TextView mTotalBonus;
    private TextView mRecentBonus;
    private TextView mAvgOilWeight;

    /**
     * Timestamp of the last record loaded so far, sent as the cursor for the next page; the first
     * page is asked for with "0".
     */
    private long mLatestRecordTime;
    /**
     * True while a loadMore request is running, so repeated bottom callbacks don't send
     * overlapping requests.
     */
    private boolean mLoadingMore;
    private OilRecordFragment.OilRecordListAdapter mAdapter;

    public IncomingDetailFragment() {}

    public static IncomingDetailFragment newInstance(String param1, String param2) {
        IncomingDetailFragment fragment = new IncomingDetailFragment();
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
        return inflater.inflate(R.layout.fragment_incoming_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Header and footer go on before any adapter is set, which list views on older Android
        // versions require. The header's text views must also exist before showUI writes to them.
        mListViewIncoming.addHeaderView(getHeaderView());
        mListViewIncoming.addFooterView(getFooterView());
        // The whole refreshable area stays hidden until showUI has data and fades it in.
        mSwipe.setVisibility(View.INVISIBLE);
        mSwipe.setColorSchemeResources(R.color.colorPrimary);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUI();
            }
        });

        getContent();
    }

    /**
     * Hides the content again and reloads everything; showUI makes it visible once all three
     * requests succeed.
     */
    private void refreshUI() {
        mSwipe.setVisibility(View.INVISIBLE);
        getContent();
    }

    /**
     * Runs three requests one after another on the io scheduler and delivers the last result on
     * the main thread. Each step stores its result in a field before starting the next, so
     * mMerchantInfo and mRuleDes are already set when onNext receives the record page. A null
     * result or non-zero errcode at either earlier step becomes an error, which skips the later
     * requests and ends in onError.
     */
    private void getContent() {
        final AppService api = AppService.Factory.getInstance(getActivity());
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Emits the stored token once; the emission only starts the chain, and the next
                // step ignores the value.
                subscriber.onNext(Persistent.getInstance().token);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, Observable<GetMerchantInfoWithBonus>>() {
            @Override
            public Observable<GetMerchantInfoWithBonus> call(String s) {
                return api.getMerchantInfoWithBonus();
            }
        }).flatMap(new Func1<GetMerchantInfoWithBonus, Observable<RuleDes>>() {
            @Override
            public Observable<RuleDes> call(GetMerchantInfoWithBonus getMerchantInfoWithBonus) {
                if (getMerchantInfoWithBonus == null || getMerchantInfoWithBonus.getErrcode() != 0) {
                    return Observable.error(new Exception("get merchant info failed"));
                } else {
                    mMerchantInfo = getMerchantInfoWithBonus;
                    return api.getRuleByType("fluctuatingPrices");
                }
            }
        }).flatMap(new Func1<RuleDes, Observable<GetMerchantIncomeRecord>>() {
            @Override
            public Observable<GetMerchantIncomeRecord> call(RuleDes ruleDes) {
                if (ruleDes  == null || ruleDes.getErrcode() != 0) {
                    return Observable.error(new Exception("get rule info failed"));
                } else {
                    mRuleDes = ruleDes.getResult();
                    // "0" asks for the first page of income records; later pages pass a record
                    // timestamp through loadMore.
                    return api.getMerchantIncomeRecord("0");
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetMerchantIncomeRecord>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The activity check stops UI work when the fragment is no longer attached by the
                // time the response arrives.
                if (getActivity() == null) return;
                mSwipe.setRefreshing(false);
                Log.e("syl-fragment", "" + e.getMessage());
                IncomingDetailFragment.this.showError(getString(R.string.error_response));
            }

            @Override
            public void onNext(GetMerchantIncomeRecord getMerchantIncomeRecord) {
                if (getActivity() == null) return;
                mSwipe.setRefreshing(false);
                // The record page is only kept and shown when its errcode is 0; otherwise the
                // content stays hidden and an error is shown.
                if (getMerchantIncomeRecord != null && getMerchantIncomeRecord.getErrcode() == 0L) {
                    mRecord = getMerchantIncomeRecord;
                    showUI();
                } else {
                    IncomingDetailFragment.this.showError(getString(R.string.error_response));
                }
            }
        });
    }

    /**
     * Fills the header and list from mMerchantInfo, mRuleDes and mRecord, so it must only run
     * after getContent has set all three.
     */
    private void showUI() {
        Log.d("syl-fragment", "" + mMerchantInfo.getResult().getMerchantName());
        // A bonus weight of 0 clears the rule text; otherwise the template is filled with the base
        // price, bonus weight, bonus price and their sum.
        if (mMerchantInfo.getResult().getBonusWeight() == 0L) {
            mDes.setText("");
        } else {
            String oilWeight = CommonUtils.convertG2KG(mMerchantInfo.getResult().getBonusWeight());
            String basePrice = CommonUtils.convertRMB2String(mMerchantInfo.getResult().getPrice());
            String bonusPrice  = CommonUtils.convertRMB2String(mMerchantInfo.getResult().getBonusPrice());
            // The final price is summed before conversion. For example, a price of 500 and a bonus
            // price of 50 give 550, which is converted as one amount.
            String finalPrice = CommonUtils.convertRMB2String(mMerchantInfo.getResult().getPrice() + mMerchantInfo.getResult().getBonusPrice());

            String finalDes;
            // Each replace swaps every occurrence of its placeholder, so a template may use one
            // placeholder several times.
            finalDes = mRuleDes.replace("{base}", basePrice + "元");
            finalDes = finalDes.replace("{avg}", oilWeight + "公斤");
            finalDes = finalDes.replace("{bonus}", bonusPrice + "元");
            finalDes = finalDes.replace("{final}", finalPrice + "元");

            mDes.setText("油量奖励" + "\n\n" + finalDes);
        }

        // A new adapter is made on every full load, replacing any pages that loadMore appended
        // earlier.
        mAdapter = new OilRecordFragment.OilRecordListAdapter(getActivity(), mRecord.getResult().getRecords());
        mListViewIncoming.setAdapter(mAdapter);

        mTotalIncoming.setText(CommonUtils.convertRMB2String(mMerchantInfo.getResult().getTotalIncome()));
        // The "+" bonus label is shown only for a positive bonus; otherwise it is made invisible
        // and keeps its space.
        if (mMerchantInfo.getResult().getBonus() > 0) {
            mTotalBonus.setVisibility(View.VISIBLE);
            mTotalBonus.setText("+" + CommonUtils.convertRMB2String(mMerchantInfo.getResult().getBonus()));
        } else {
            mTotalBonus.setVisibility(View.INVISIBLE);
        }

        // With records present, the last one gives the paging cursor and the first one is shown as
        // the recent income. With none, no bottom listener is set, so no further pages are asked
        // for.
        if (mRecord.getResult().getRecords().size() > 0) {
            // For example, with three records the timestamp of index 2 becomes the cursor for the
            // next page.
            mLatestRecordTime = mRecord.getResult().getRecords().get(mRecord.getResult().getRecords().size() - 1).getRecordTimestamp();
            mAdapter.setOnBottomListener(new OilRecordFragment.OilRecordListAdapter.OnBottomListener() {
                @Override
                public void onBottom() {
                    loadMore(mLatestRecordTime);
                }
            });

            long totalPrice = mRecord.getResult().getRecords().get(0).getTotalPrice();
            String t = CommonUtils.convertRMB2String(totalPrice);
            mRecentIncoming.setText(t);
            if (mRecord.getResult().getRecords().get(0).getBonus() > 0) {
                mRecentBonus.setVisibility(View.VISIBLE);
                mRecentBonus.setText("+" + CommonUtils.convertRMB2String(mRecord.getResult().getRecords().get(0).getBonus()));
            } else {
                mRecentBonus.setVisibility(View.INVISIBLE);
            }
        } else {
            mRecentIncoming.setText("暂无收益");
            mRecentBonus.setVisibility(View.INVISIBLE);
        }
        mAvgOilWeight.setText(CommonUtils.convertG2KG(mMerchantInfo.getResult().getAvgWeight()));
        mBalance.setText(CommonUtils.convertRMB2String(mMerchantInfo.getResult().getMerchantBalance()));
        mSwipe.setVisibility(View.VISIBLE);
        mSwipe.startAnimation(AnimUtils.getAlphaIn());
    }

    /**
     * Fetches the page after timeMillis and appends it to the existing adapter, moving
     * mLatestRecordTime to the last new record. It is called from the adapter's bottom listener
     * set in showUI.
     */
    public void loadMore(long timeMillis) {
        // A page already on its way is not asked for again.
        if (mLoadingMore) return;
        mLoadingMore = true;
        AppService api = AppService.Factory.getInstance(getActivity());
        Observable<GetMerchantIncomeRecord> observable = api.getMerchantIncomeRecord(String.valueOf(timeMillis));
        Subscriber<GetMerchantIncomeRecord> s = new Subscriber<GetMerchantIncomeRecord>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The flag is cleared before the activity check, so a response arriving after
                // detaching still lets a later call go through.
                mLoadingMore = false;
                if (getActivity() == null) return;
                mSwipe.setRefreshing(false);
            }

            @Override
            public void onNext(GetMerchantIncomeRecord r) {
                mLoadingMore = false;
                if (getActivity() == null) return;
                mSwipe.setRefreshing(false);
                // A non-zero errcode or an empty page changes nothing, so the cursor stays and the
                // next bottom callback asks for the same page again.
                if (r.getErrcode() == 0) {
                    Log.i("syl-fragment", "load more record info success");
                    List<GetMerchantIncomeRecord.Records> oilRecords = r.getResult().getRecords();
                    if (oilRecords.size() > 0) {
                        mLatestRecordTime = oilRecords.get(oilRecords.size()-1).getRecordTimestamp();
                        mAdapter.add(oilRecords);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    private View getFooterView() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_padding_16dp, null);
        return footerView;
    }

    /**
     * Builds the list header top to bottom in this order: padding, income figures, rule text,
     * balance with buttons, then the history title.
     */
    private View getHeaderView() {
        LinearLayout headerRoot = new LinearLayout(getActivity());
        headerRoot.setOrientation(LinearLayout.VERTICAL);
        attachPadding(headerRoot);
        attachIncomingView(headerRoot);
        attachIncomingDes(headerRoot);
        attachBalanceView(headerRoot);
        attachHistoryIncomingTitle(headerRoot);
        return headerRoot;
    }

    private void attachIncomingDes(LinearLayout parentView) {
        mDes = new TextView(getActivity());
        mDes.setPadding(ViewUtil.dpToPx(16), ViewUtil.dpToPx(16), ViewUtil.dpToPx(16), ViewUtil.dpToPx(16));
        parentView.addView(mDes, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void attachHistoryIncomingTitle(LinearLayout parentView) {
        TextView itemTitle = new TextView(getActivity());
        itemTitle.setPadding(ViewUtil.dpToPx(16), 0, 0, ViewUtil.dpToPx(16));
        itemTitle.setText("历史收入");
        parentView.addView(itemTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflating with the parent as root attaches the layout and returns the parent, so these
     * findViewById calls search the whole header built so far.
     */
    private void attachIncomingView(ViewGroup parentView) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_incoming, parentView);

        mRecentIncoming = (TextView) root.findViewById(R.id.text_view_latest_incoming);
        mTotalIncoming = (TextView) root.findViewById(R.id.text_view_total_incoming);
        mRecentBonus = (TextView) root.findViewById(R.id.text_view_recent_incoming_bonus);
        mTotalBonus = (TextView) root.findViewById(R.id.text_view_recent_total_bonus);
        mAvgOilWeight = (TextView) root.findViewById(R.id.text_view_avg_oil_weight);

        View imageNext = root.findViewById(R.id.image_view_next);
        // The next arrow and the detail button of this layout are hidden here and keep their
        // space.
        imageNext.setVisibility(View.INVISIBLE);

        View btnIncomingDetail = root.findViewById(R.id.button_incoming);
        btnIncomingDetail.setVisibility(View.INVISIBLE);
    }

    private void attachPadding(ViewGroup parentView) {
        LayoutInflater.from(getActivity()).inflate(R.layout.layout_padding_16dp, parentView);
    }

    private void attachBalanceView(ViewGroup parentView) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_balance, parentView);
        mBalance = (TextView) root.findViewById(R.id.text_view_balance);
        // The withdraw screen is started for a result, so a successful withdraw triggers a reload
        // through onActivityResult.
        root.findViewById(R.id.button_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WithdrawActivity.class);
                startActivityForResult(intent, REQEST_INCOMING_DETAIL);
            }
        });
        root.findViewById(R.id.button_withdraw_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WithdrawRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the withdraw screen reloads; cancelling leaves the screen as it
        // is.
        if (requestCode == REQEST_INCOMING_DETAIL && resultCode == Activity.RESULT_OK) {
            refreshUI();
        }
    }
}
