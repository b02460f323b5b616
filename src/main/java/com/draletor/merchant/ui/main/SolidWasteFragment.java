/*
 * Shows waste statistics and a paged history list, both fetched from AppService on an IO thread
 * and applied on the main thread. onViewCreated puts a header view with the totals at the top of
 * the ListView and keeps the list hidden until the survey call succeeds. The same method requests
 * the first page of records with time "0". After that, WasteAdapter calls back near the end of the
 * list and loadMore asks for the next page, passing the timestamp of the last record held.
 * mLatestRecordTime and mLoadingMore carry that paging state between calls.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.WasteRecord;
import com.draletor.merchant.data.remote.pojo.WasteSurvery;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.CommonUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SolidWasteFragment extends NetworkFragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private TextView mTotal;
    private TextView mWeek;
    private TextView mMonth;

    private TextView mReduceTotal;
    private TextView mReduceWeek;
    private TextView mReduceMonth;

    private View mHistoryTitle;
    private ListView mListView;
    private WasteAdapter mAdapter;
    /**
     * Timestamp of the last record in the most recent non-empty page, sent to loadMore as the
     * paging cursor; stays 0 until a page with records arrives.
     */
    private long mLatestRecordTime;
    /**
     * Set when loadMore sends a request and cleared in its onNext or onError, so at most one
     * next-page request is pending at a time.
     */
    private boolean mLoadingMore;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SolidWasteFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static SolidWasteFragment newInstance(String param1, String param2) {
        SolidWasteFragment fragment = new SolidWasteFragment();
        // Arguments go in a Bundle rather than constructor fields because the system rebuilds
        // fragments through the empty constructor and keeps only the Bundle.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SolidWasteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_clean_water, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated without a parent so it can be handed to addHeaderView; its views
        // are looked up on this header root, not on the fragment view.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_solid_waste_header,
                null);
        mTotal = (TextView) root.findViewById(R.id.text_view_latest_incoming);
        mWeek = (TextView) root.findViewById(R.id.text_view_total_incoming);
        mMonth = (TextView) root.findViewById(R.id.text_view_bonus);

        mHistoryTitle = root.findViewById(R.id.text_view_solid_waste_history_title);

        mReduceTotal = (TextView) root.findViewById(R.id.text_view_reduce_total);
        mReduceWeek = (TextView) root.findViewById(R.id.text_view_reduce_week);
        mReduceMonth = (TextView) root.findViewById(R.id.text_view_reduce_month);

        mListView = (ListView) view.findViewById(R.id.list_view_clean_water);
        // The header scrolls inside the list, so the totals stay hidden with it until the survey
        // succeeds; if the survey call fails, the whole list stays invisible.
        mListView.setVisibility(View.INVISIBLE);
        mListView.addHeaderView(root);
        final Observable<WasteSurvery> observable = AppService.Factory.getInstance(getActivity()).getWasteSurvey(null);
        rx.Subscriber<WasteSurvery> s = new rx.Subscriber<WasteSurvery>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A response can arrive after the fragment is detached, when getActivity() is
                // null, so UI work is skipped.
                if (getActivity() == null)
                    return;
                showError("服务器返回错误信息，请稍后再试");
            }

            @Override
            public void onNext(WasteSurvery s) {
                if (getActivity() == null)
                    return;
                // A non-zero errcode is a server-reported failure whose errmsg is shown; only
                // errcode 0 fills the six totals and reveals the list.
                if (s.getErrcode() != 0) {
                    showError(s.getErrmsg());
                } else {
                    WasteSurvery.Result r = s.getResult();
                    mTotal.setText(CommonUtils.convertG2KG(r.getTotalWasteValue()));
                    mWeek.setText(CommonUtils.convertG2KG(r.getWeekWasteValue()));
                    mMonth.setText(CommonUtils.convertG2KG(r.getMonthWasteValue()));

                    mReduceTotal.setText(CommonUtils.convertG2KG(r.getTotalReducedWasteValue()));
                    mReduceWeek.setText(CommonUtils.convertG2KG(r.getWeekReducedWasteValue()));
                    mReduceMonth.setText(CommonUtils.convertG2KG(r.getMonthReducedWasteValue()));

                    mListView.setVisibility(View.VISIBLE);
                }

            }
        };
        // The request runs on the IO scheduler and results come back on the main thread, where the
        // views may be changed.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);

        // "0" requests the first page; later pages pass the last record's timestamp instead.
        Observable<WasteRecord> o = AppService.Factory.getInstance(getActivity()).getWasteRecord(null, "0");
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<WasteRecord>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null)
                            return;
                        showError("服务器返回错误信息，请稍后再试");
                    }

                    @Override
                    public void onNext(WasteRecord cleanWaterRecord) {
                        if (getActivity() == null)
                            return;
                        if (cleanWaterRecord.getErrcode() != 0) {
                            showError(cleanWaterRecord.getErrmsg());
                        } else {
                            List<WasteRecord.Result> r = cleanWaterRecord.getResult();
                            // The adapter keeps this same list object, so later pages appended
                            // through add grow it in place.
                            mAdapter = new WasteAdapter(r, getActivity());
                            mAdapter.setOnBottomListener(new WasteAdapter.OnBottomListener() {
                                @Override
                                public void onBottom() {
                                    loadMore(mLatestRecordTime + "");
                                }
                            });
                            mListView.setAdapter(mAdapter);
                            // For example, a first page of 10 records whose last timestamp is T
                            // sets the cursor to T; an empty first page leaves the cursor at 0 and
                            // hides the history title.
                            if (r.size() > 0)
                                mLatestRecordTime = r.get(r.size() - 1).getRecordTimestamp();
                            else
                                mHistoryTitle.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Requests the page of records after the given timestamp and appends it to the adapter; a call
     * made while an earlier one is still pending returns at once.
     */
    public void loadMore(String time) {
        // A page already on its way is not asked for again.
        if (mLoadingMore) return;
        mLoadingMore = true;
        Observable<WasteRecord> o = AppService.Factory.getInstance(getActivity()).getWasteRecord(null, time);
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<WasteRecord>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingMore = false;
                        if (getActivity() == null)
                            return;
                        showError("服务器返回错误信息，请稍后再试");
                    }

                    @Override
                    public void onNext(WasteRecord cleanWaterRecord) {
                        // The flag is cleared before the detach check so a late reply cannot leave
                        // paging blocked.
                        mLoadingMore = false;
                        if (getActivity() == null)
                            return;
                        if (cleanWaterRecord.getErrcode() != 0) {
                            showError(cleanWaterRecord.getErrmsg());
                        } else {
                            List<WasteRecord.Result> r = cleanWaterRecord.getResult();
                            // An empty page leaves the cursor and the adapter as they were.
                            if (r.size() > 0) {
                                mLatestRecordTime = r.get(r.size() - 1).getRecordTimestamp();
                                mAdapter.add(r);
                                // notifyDataSetChanged makes the ListView read the new count and
                                // draw the added rows.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Binds record results to rows showing the two weights and the record time, and signals its
     * listener when the row LOAD_DISTANCE from the end is drawn.
     */
    public static class WasteAdapter extends BaseAdapter {
        private List<WasteRecord.Result> mData;
        private Context mCtx;
        /**
         * With 20 items, onBottom fires when position 17 is drawn; with 3 items it fires at
         * position 0. With fewer than 3 items, getCount() - 3 is negative, so it never fires.
         */
        private final static int LOAD_DISTANCE = 3;
        private OnBottomListener mListener;

        public interface OnBottomListener {
            void onBottom();
        }

        public void setOnBottomListener(OnBottomListener l) {
            mListener = l;
        }

        public WasteAdapter(List<WasteRecord.Result> result, Context context) {
            this.mData = result;
            this.mCtx = context;
        }

        /**
         * Appends to the list passed to the constructor; the caller must still call
         * notifyDataSetChanged.
         */
        public void add(List<WasteRecord.Result> r) {
            mData.addAll(r);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since records carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when the ListView passes back an old view, and a new one is inflated
            // only when convertView is null.
            if (convertView == null) {
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.list_item_record, null);
            }
            TextView tv01 = (TextView) convertView.findViewById(R.id.text01);
            TextView tv02 = (TextView) convertView.findViewById(R.id.text02);
            // Both weights are cast to int before formatting, so any fractional part is dropped.
            tv01.setText(CommonUtils.convertG2KG((int) mData.get(position).getWasteWeight()) + "公斤，"
                    + "减排" + CommonUtils.convertG2KG((int) mData.get(position).getReducedWasteWeight()) + "公斤");

            tv02.setText(CommonUtils.getLifeStyleDatetime(mData.get(position).getRecordTimestamp()));

            // Under a header view, the ListView passes positions counted within this adapter, so
            // the header does not shift this check.
            if (position == getCount() - LOAD_DISTANCE) {
                Log.d("syl-fragment", "onBottom");
                if (mListener != null) {
                    mListener.onBottom();
                }
            }
            return convertView;
        }
    }
}
