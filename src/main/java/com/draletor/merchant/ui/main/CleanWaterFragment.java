/*
 * Shows a clean-water summary header above a paged list of history records. When the view is
 * created, two requests run on the IO scheduler and deliver on the main thread. The survey request
 * fills the three header totals and makes the list visible. The record request loads the first
 * page with cursor "0" and installs the adapter. Paging is driven from the adapter: when it
 * renders the row three from the end it calls back, and loadMore asks for the next page starting
 * at the last loaded record's timestamp, with mLoadingMore blocking overlapping requests.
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
import com.draletor.merchant.data.remote.pojo.CleanWaterRecord;
import com.draletor.merchant.data.remote.pojo.CleanWaterSurvey;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.CommonUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CleanWaterFragment extends NetworkFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ListView mListView;
    private CleanWaterAdapter mAdapter;
    private TextView mTotal;
    private TextView mWeek;
    private TextView mMonth;
    private View mHistoryTitle;

    /**
     * Paging cursor holding the record timestamp of the last row loaded so far; it stays 0 until a
     * page arrives with rows.
     */
    private long mLatestRecordTime;
    /**
     * True while a next-page request is outstanding; loadMore sets it, and both onNext and onError
     * clear it, so a failed page can be requested again on the next trigger.
     */
    private boolean mLoadingMore;

    public static CleanWaterFragment newInstance(String param1, String param2) {
        CleanWaterFragment fragment = new CleanWaterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean_water, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated without a parent and added as a ListView header row so it scrolls
        // with the records; it is attached here, before setAdapter runs in the record callback.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_clean_water_header, null);
        mTotal = (TextView) root.findViewById(R.id.text_view_latest_incoming);
        mWeek = (TextView) root.findViewById(R.id.text_view_total_incoming);
        mMonth = (TextView) root.findViewById(R.id.text_view_bonus);
        mHistoryTitle = root.findViewById(R.id.text_view_clean_water_history);
        // The list stays hidden until the survey has been loaded
        mListView = (ListView) view.findViewById(R.id.list_view_clean_water);
        mListView.setVisibility(View.INVISIBLE);
        mListView.addHeaderView(root);
        Observable<CleanWaterSurvey> observable = AppService.Factory.getInstance(getActivity()).getCleanWaterSurvey(null);
        Subscriber<CleanWaterSurvey> s = new Subscriber<CleanWaterSurvey>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // The response may arrive after the fragment has left its activity; in that case
                // nothing is shown.
                if (getActivity() != null) {
                    showError("服务器返回错误信息，请稍后再试");
                }
            }

            @Override
            public void onNext(CleanWaterSurvey cleanWaterSurvey) {
                if (getActivity() != null) {
                    // A non-zero errcode shows the server's errmsg and leaves the list invisible,
                    // header included.
                    if (cleanWaterSurvey.getErrcode() != 0) {
                        showError(cleanWaterSurvey.getErrmsg());
                    } else {
                        CleanWaterSurvey.Result r = cleanWaterSurvey.getResult();
                        // Each total is formatted through CommonUtils.convertMl2L before display.
                        mTotal.setText(CommonUtils.convertMl2L(r.getTotalCleanWaterValue()));
                        mWeek.setText(CommonUtils.convertMl2L(r.getWeekCleanWaterValue()));
                        mMonth.setText(CommonUtils.convertMl2L(r.getMonthCleanWaterValue()));
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);

        // The first page is always requested with cursor "0"; later pages pass mLatestRecordTime
        // through loadMore.
        Observable<CleanWaterRecord> o = AppService.Factory.getInstance(getActivity()).getCleanWaterRecord(null, "0");
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CleanWaterRecord>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                if (getActivity() != null) {
                    showError("服务器返回错误信息，请稍后再试");
                }
            }

            @Override
            public void onNext(CleanWaterRecord cleanWaterRecord) {
                if (getActivity() != null) {
                    if (cleanWaterRecord.getErrcode() != 0) {
                        showError(cleanWaterRecord.getErrmsg());
                    } else {
                        List<CleanWaterRecord.Result> r = cleanWaterRecord.getResult();
                        // The adapter wraps the response's own list, so pages appended later
                        // through add() go into this same list object.
                        mAdapter = new CleanWaterAdapter(cleanWaterRecord.getResult(), getActivity());
                        mAdapter.setOnBottomListener(new CleanWaterAdapter.OnBottomListener() {
                            @Override
                            public void onBottom() {
                                // mLatestRecordTime is read when onBottom fires, not when the
                                // listener is registered, so each request carries the timestamp of
                                // whatever row is currently last.
                                loadMore("" + mLatestRecordTime);
                            }
                        });
                        mListView.setAdapter(mAdapter);
                        // An empty first page hides the history title and leaves the cursor at 0;
                        // with no rows, getView never reaches the trigger row.
                        if (r.size() > 0) {
                            mLatestRecordTime = r.get(r.size() - 1).getRecordTimestamp();
                        } else {
                            mHistoryTitle.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }

    /**
     * Fetches the page of records after timeMillis and appends it to the adapter, which must
     * already exist because only the adapter's onBottom callback calls this.
     */
    public void loadMore(String timeMillis) {
        // A page already on its way is not asked for again.
        if (mLoadingMore) return;
        mLoadingMore = true;
        Observable<CleanWaterRecord> o = AppService.Factory.getInstance(getActivity()).getCleanWaterRecord(null, timeMillis);
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CleanWaterRecord>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // The flag is cleared before the activity check, so even a late response releases
                // the guard.
                mLoadingMore = false;
                if (getActivity() != null) {
                    showError("服务器返回错误信息，请稍后再试");
                }
            }

            @Override
            public void onNext(CleanWaterRecord cleanWaterRecord) {
                mLoadingMore = false;
                if (getActivity() != null) {
                    if (cleanWaterRecord.getErrcode() != 0) {
                        showError(cleanWaterRecord.getErrmsg());
                    } else {
                        List<CleanWaterRecord.Result> r = cleanWaterRecord.getResult();
                        // An empty page changes neither the cursor nor the adapter, so a later
                        // trigger sends the same timestamp again.
                        if (r.size() > 0) {
                            mLatestRecordTime = r.get(r.size() - 1).getRecordTimestamp();
                            mAdapter.add(r);
                            // add() does not notify by itself; this call makes the ListView
                            // re-read getCount and draw the new rows.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

    }

    /**
     * Backs the history list and signals when rendering gets close to the end of the loaded rows.
     */
    public static class CleanWaterAdapter extends BaseAdapter {
        private List<CleanWaterRecord.Result> mData;
        private Context mCtx;
        /**
         * Distance from the end at which onBottom fires: with 20 rows it fires while row 17 is
         * rendered, and after 20 more are appended, at row 37.
         */
        private final static int LOAD_DISTANCE = 3;
        private OnBottomListener mListener;


        public void setOnBottomListener(OnBottomListener l) {
            mListener = l;
        }

        public CleanWaterAdapter(List<CleanWaterRecord.Result> result, Context context) {
            mData = result;
            mCtx = context;
        }

        /**
         * Appends into the list given to the constructor; the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void add(List<CleanWaterRecord.Result> r) {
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
            // Rows have no stable id, so the position doubles as the id.
            return position;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused and only a null convertView is inflated; both text
            // views are looked up and rewritten every time.
            if (convertView == null) {
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.list_item_record, null);
            }
            TextView tv01 = (TextView) convertView.findViewById(R.id.text01);
            TextView tv02 = (TextView) convertView.findViewById(R.id.text02);
            // The weight is formatted through convertMl2L with a unit suffix, and the timestamp
            // through getLifeStyleDatetime.
            tv01.setText(CommonUtils.convertMl2L(mData.get(position).getCleanWaterWeight()) + "升");
            tv02.setText(CommonUtils.getLifeStyleDatetime(mData.get(position).getRecordTimestamp()));
            // This equality is only met by one exact position, and never when there are fewer than
            // three rows (2 rows gives -1). The same row can render again while scrolling, which
            // is why loadMore ignores calls while a request is pending.
            if (position == getCount() - LOAD_DISTANCE) {
                Log.d("syl-fragment", "onBottom");
                if (mListener != null) {
                    mListener.onBottom();
                }
            }
            return convertView;
        }

        public interface OnBottomListener {
            public void onBottom();
        }
    }
}
