/*
 * Shows a merchant's oil income records in a pull-to-refresh list that pages in more entries as
 * the user scrolls. createUI fetches the first page and builds a fresh adapter. The adapter calls
 * back when a row near the end is drawn, which makes loadMore request the records after the last
 * timestamp received so far. mLatestRecordTime, mLoadingMore and mListAdapter are shared by these
 * paths and are updated in callbacks delivered on the main thread. Reloads also come from the
 * swipe gesture and from a "ui_refresh" event, which arrives only between onResume and onPause.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draletor.merchant.EventDispatcher;
import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.GetMerchantIncomeRecord;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.AnimUtils;
import com.draletor.merchant.util.CommonUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 个人收入明细
 */
public class OilRecordFragment extends NetworkFragment implements EventDispatcher.OnEventListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These fields are filled by ButterKnife.bind in onViewCreated and are null before that.
     */
    @Bind(R.id.progressbar_medium_green) ProgressBar mProgress;
    @Bind(R.id.list_view_oil_record) ListView mList;
    @Bind(R.id.swipe_refresh_oil) SwipeRefreshLayout mSwipe;
    @Bind(R.id.layout_oil_record_empty) View mEmpty;

    // 加载更多
    private long mLatestRecordTime;
    /**
     * Set when loadMore sends a request and cleared in that request's onNext or onError; while it
     * is set, further loadMore calls return at once.
     */
    private boolean mLoadingMore;

    private String mParam1;
    private String mParam2;

    /**
     * A new instance replaces this on every successful non-empty first-page load; loadMore appends
     * to whichever instance is current.
     */
    private OilRecordListAdapter mListAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1
     * @param param2
     * @return A new instance of fragment OilRecordFragment.
     */
    public static OilRecordFragment newInstance(String param1, String param2) {
        OilRecordFragment fragment = new OilRecordFragment();
        // Storing the strings in the arguments bundle lets them survive re-creation of the
        // fragment, and onCreate reads them back.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance, and both params then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so refresh events reach this fragment only
        // while it is resumed.
        EventDispatcher.getInstance().unregisterOnEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventDispatcher.getInstance().registerOnEventListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oil_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any @Bind field is used below.
        ButterKnife.bind(this, view);

        mProgress.setVisibility(View.INVISIBLE);
        // Header and footer padding views are added here, before createUI sets an adapter, because
        // ListView on older Android versions accepts headers only before setAdapter.
        mList.addHeaderView(
                LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_padding_16dp, null)
        );
        mList.addFooterView(
                LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_list_bottom_padding_16dp, null)
        );

        // Initial load. The swipe gesture reruns the same first-page request, which replaces the
        // adapter rather than appending to it.
        createUI();

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                createUI();
            }
        });
        mSwipe.setColorSchemeResources(R.color.colorPrimary);
    }

    /*
     * ---------Private Methods------------------------
     */
    private void createUI() {
        // 构建 Observable
        // The token is read inside the subscription, so it runs on the io scheduler. The request
        // always asks for the first page with cursor "0".
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String token = Persistent.getInstance().token;
                subscriber.onNext(token);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, Observable<GetMerchantIncomeRecord>>() {
            @Override
            public Observable<GetMerchantIncomeRecord> call(String token) {
                return AppService.Factory.getInstance(getActivity())
                        .getMerchantIncomeRecord("0");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetMerchantIncomeRecord>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syl-fragment", "get oil record info error");
                        // After the fragment is detached, getActivity is null and the views and
                        // getString must not be touched.
                        if (getActivity() != null) {
                            mSwipe.setRefreshing(false);
                            showError(getString(R.string.error_response));
                        }
                    }

                    @Override
                    public void onNext(GetMerchantIncomeRecord record) {
                        if (getActivity() == null) return;
                        if (record != null) {
                            // The spinner is stopped for every non-null response, whether it
                            // reports success or an error code.
                            mSwipe.setRefreshing(false);

                            long err = record.getErrcode();
                            if (err == 0) {
                                // --------------------------success----------------
                                Log.i("syl-fragment", "get oil record info success");

                                List<GetMerchantIncomeRecord.Records> records = record.getResult().getRecords();
                                if (records.size() > 0) {
                                    // The last record's timestamp becomes the paging cursor. If a
                                    // page ends with timestamp T, the next loadMore sends
                                    // String.valueOf(T).
                                    mLatestRecordTime = records.get(records.size() - 1).getRecordTimestamp();
                                    // The adapter keeps this very list, so records appended later
                                    // by loadMore grow it in place.
                                    mListAdapter = new OilRecordListAdapter(getActivity(), records);

                                    // 加载更多
                                    mListAdapter.setOnBottomListener(new OilRecordListAdapter.OnBottomListener() {
                                        @Override
                                        public void onBottom() {
                                            // The field is read when the callback fires, so each
                                            // call uses the newest cursor rather than the one
                                            // current when the listener was created.
                                            loadMore(mLatestRecordTime);
                                        }
                                    });

                                    mList.setAdapter(mListAdapter);

                                    mList.setVisibility(View.VISIBLE);
                                    mProgress.setVisibility(View.INVISIBLE);
                                    mEmpty.setVisibility(View.INVISIBLE);
                                    mSwipe.setRefreshing(false);

                                    mList.startAnimation(AnimUtils.getAlphaIn());
                                } else {
                                    // An empty first page only shows the empty view; the list and
                                    // any previous adapter are left as they were.
                                    mEmpty.setVisibility(View.VISIBLE);
                                    mEmpty.startAnimation(AnimUtils.getAlphaIn());
                                }

                                // --------------------------success-----------------
                            } else {
                                String errMsg = record.getErrmsg();
                                // A missing or empty server message falls back to a generic text.
                                if (TextUtils.isEmpty(errMsg)) {
                                    errMsg = getString(R.string.server_internal_error);
                                }
                                showError(errMsg);
                            }
                        } else {
                            Log.e("syl-fragment", "get oil record info error");
                            mSwipe.setRefreshing(false);
                            showError(getString(R.string.error_response));
                        }
                    }
                });


    }

    /**
     * 加载更多
     *
     * @param timeMillis
     */
    public void loadMore(long timeMillis) {
        // A page already on its way is not asked for again.
        if (mLoadingMore) return;
        mLoadingMore = true;

        Observable<GetMerchantIncomeRecord> observable = AppService.Factory.getInstance(getActivity())
                .getMerchantIncomeRecord(String.valueOf(timeMillis));

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetMerchantIncomeRecord>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets a later scroll retry the page after a failure.
                        mLoadingMore = false;
                        if (getActivity() != null) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(GetMerchantIncomeRecord record) {
                        // The flag is cleared before the attach check, so it does not stay set
                        // after the fragment is detached.
                        mLoadingMore = false;
                        if (getActivity() == null) return;

                        mSwipe.setRefreshing(false);
                        long err = record.getErrcode();
                        if (err == 0) {
                            // --------------------------load more success--------
                            Log.i("syl-fragment", "load more record info success");

                            List<GetMerchantIncomeRecord.Records> records = record.getResult().getRecords();
                            if (records.size() > 0) {
                                // The cursor moves forward only when the page brought records; an
                                // empty page leaves it unchanged.
                                mLatestRecordTime = records.get(records.size() - 1).getRecordTimestamp();
                                mListAdapter.add(records);
                                mListAdapter.notifyDataSetChanged();
                            }
                            // --------------------------load more success--------
                        } else {
                            // Any non-zero error code on a later page is shown as the all-loaded
                            // message rather than as an error.
                            Toast.makeText(getActivity(), R.string.all_loaded, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * EventDispatcher
     *
     * @param event
     * @return
     */
    @Override
    public boolean onEventOccur(Object event) {
        if (event != null) {
            if (event instanceof String) {
                if (event.equals("ui_refresh")) {
                    mSwipe.setRefreshing(true);
                    createUI();
                }
            }
        }
        // True is returned for every event, including those that trigger no reload.
        return true;
    }

    // -----------------------内部类-----------------------------------
    public static class OilRecordListAdapter extends BaseAdapter {
        /**
         * With 20 rows, drawing position 17 (20 - 3) asks for the next page, so loading starts
         * before the user reaches the end.
         */
        private static final int LOAD_DISTANCE = 3;

        private Context mCtx;
        private List<GetMerchantIncomeRecord.Records> mRecord;
        /**
         * One formatter is shared by all rows, and its precision and rounding are set again on
         * each getView call.
         */
        private final DecimalFormat formatter;
        private OnBottomListener mListener;

        public OilRecordListAdapter(Context context, List<GetMerchantIncomeRecord.Records> record) {
            mCtx = context;
            mRecord = record;
            formatter = new DecimalFormat();
        }

        public void add(List<GetMerchantIncomeRecord.Records> records) {
            // Appends into the same list the constructor received.
            mRecord.addAll(records);
        }

        public void removeAll() {
            // Clears the shared list in place, which also empties the list held by the fragment's
            // first-page result.
            mRecord.clear();
        }

        public void setOnBottomListener(OnBottomListener listener) {
            this.mListener = listener;
        }

        @Override
        public int getCount() {
            return mRecord.size();
        }

        @Override
        public GetMerchantIncomeRecord.Records getItem(int i) {
            return mRecord.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids are not stable across data changes.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GetMerchantIncomeRecord.Records result = mRecord.get(position);
            Holder holder;
            // A new row inflates its layout once and caches its TextViews in a Holder tag; a
            // recycled row takes the cached views back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mCtx)
                        .inflate(R.layout.list_item_big, null);
                holder = new Holder();
                holder.text01 = (TextView) convertView.findViewById(R.id.text01);
                holder.text02 = (TextView) convertView.findViewById(R.id.text02);
                holder.text03 = (TextView) convertView.findViewById(R.id.text03);
                holder.text04 = (TextView) convertView.findViewById(R.id.text_view_phone);
                holder.bonus = (TextView) convertView.findViewById(R.id.text_view_bonus_price);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            String time = CommonUtils.getLifeStyleDatetime(result.getRecordTimestamp());
            // The raw weight is divided by 1000 and labelled in kilograms. 12345 gives 12.345,
            // which RoundingMode.UP with two fraction digits turns into "12.35". The default
            // pattern comes from the locale, so grouping separators may appear.
            double oilWeight = result.getOilWeight() / 1000D;
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
            formatter.setRoundingMode(RoundingMode.UP);
            String weightText = formatter.format(oilWeight);
            // price
            String priceText = "0";
            // A null total price shows as a bare "0", without the two fraction digits that
            // formatted prices get.
            Long price = result.getTotalPrice();
            if (price != null) {
                // The price is divided by 100 before formatting, so 1999 becomes "19.99".
                double p = price / 100D;
                priceText = formatter.format(p);
            }
            // provincial subsidy
            String bonus = "0";
            long bonusPrice = result.getBonus();
            // Formatted values always carry two fraction digits (for example "0.00"), so bonus
            // stays exactly "0" only when bonusPrice is zero, and the check below hides it in that
            // case.
            if (bonusPrice != 0) {
                double p = bonusPrice / 100D;
                bonus = formatter.format(p);
            }

            holder.text01.setText(time);
            holder.text02.setText(
                    new StringBuilder()
                            .append(weightText)
                            .append("公斤  ")
                            .append(priceText)
                            .append("元")
                            .toString());
            holder.text03.setText("收油员【" + result.getGatherName() + "】");
            holder.text04.setText(result.getGatherPhone());

            // 省补金额
            if ("0".equals(bonus)) {
                // Visibility is set in both branches so a recycled row does not keep the previous
                // row's bonus.
                holder.bonus.setVisibility(View.INVISIBLE);
            } else {
                holder.bonus.setVisibility(View.VISIBLE);
                holder.bonus.setText(new StringBuilder().append("+").append(bonus).append("元").toString());
            }

            // Request more records when the item LOAD_DISTANCE from the end is shown
            if (position == getCount() - LOAD_DISTANCE) {
                Log.d("syl-fragment", "onBottom");
                if (mListener != null) {
                    mListener.onBottom();
                }
            }

            return convertView;
        }

        /**
         * Holds a row's cached views. text04 shows the collector's phone, and bonus holds the
         * subsidy amount.
         */
        static class Holder {
            TextView text01;
            TextView text02;
            TextView text03;
            TextView text04;
            TextView bonus;
        }

        /**
         * Implemented by the fragment to start loadMore with its current cursor.
         */
        public interface OnBottomListener {
            void onBottom();
        }
    }

}
