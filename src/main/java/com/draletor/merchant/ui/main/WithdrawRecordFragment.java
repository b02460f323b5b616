/*
 * Shows the merchant's withdrawal records in a list, with pull-to-refresh and loading of further
 * pages as the user scrolls. onViewCreated wires the views and calls getContent, which fetches the
 * first page and builds a new WithdrawAdapter. The adapter's getView calls back through
 * OnBottomListener when a row near the end is drawn, and that triggers loadMore with the creation
 * time of the last record held. mLatestRecordTime, mLoadingMore and mListAdapter are shared by
 * these three steps, and all view updates happen on the main thread.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.WithdrawStubList;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.AnimUtils;
import com.draletor.merchant.util.CommonUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link NetworkFragment} subclass.
 * Use the {@link WithdrawRecordFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class WithdrawRecordFragment extends NetworkFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Creation time of the last record received so far. It is sent as the paging cursor in
     * loadMore and is replaced each time a non-empty page arrives.
     */
    private long mLatestRecordTime;
    /**
     * True while a loadMore request is in flight. It is cleared in both onNext and onError, so a
     * failed page does not block later attempts.
     */
    private boolean mLoadingMore;
    private SwipeRefreshLayout mSwipe;
    private WithdrawAdapter mListAdapter;
    private View mEmpty;

    /**
     * Values of a record's state that getView maps to a status suffix. Any other value leaves the
     * suffix empty.
     */
    public static final int STATUS_APPLIED = 0;
    public static final int STATUS_BANK_PROCESSING = 1;
    public static final int STATUS_REFUSE = 2;
    public static final int STATUS_CLOSE = 3;

    private String mParam1;
    private String mParam2;

    private ListView mList;

    public WithdrawRecordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WithdrawRecordFragment.
     */
    public static WithdrawRecordFragment newInstance(String param1, String param2) {
        WithdrawRecordFragment fragment = new WithdrawRecordFragment();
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_withdraw_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmpty = view.findViewById(R.id.image_view_withdraw_empty);

        mList = (ListView) view.findViewById(R.id.list_view_withdraw_record);

        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mSwipe.setColorSchemeResources(R.color.colorPrimary);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list stays hidden until a non-empty first page arrives. If the refresh
                // returns nothing or fails, it is not shown again.
                mList.setVisibility(View.INVISIBLE);
                getContent();
            }
        });

        // Header and footer are added once, before any setAdapter call, since ListView on older
        // platform versions rejects headers added after an adapter is set.
        mList.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_padding_16dp, null));
        mList.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_bottom_padding_16dp, null));
        getContent();
    }

    /**
     * Fetches the first page by sending "0" as the time cursor, in place of a record time. Every
     * successful non-empty response builds a fresh adapter, so a refresh discards any pages loaded
     * before.
     */
    private void getContent() {

        Observable<WithdrawStubList> observable = AppService.Factory.getInstance(getActivity()).getWithdrawStubList(
                null, "0"
        );

        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // so they can touch views directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WithdrawStubList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The response may arrive after the fragment has left its activity, and
                        // then getString and view updates are skipped.
                        if (getActivity() != null) {
                            mSwipe.setRefreshing(false);
                            WithdrawRecordFragment.this.showError(getString(R.string.error_response));
                            Log.e("syl-fragment", String.valueOf(e.getMessage()));
                        }
                    }

                    @Override
                    public void onNext(WithdrawStubList withdrawStubList) {
                        if (getActivity() != null) {
                            mSwipe.setRefreshing(false);
                            if (withdrawStubList.getErrcode() == 0) {
                                List<WithdrawStubList.Result> withdrawRecords = withdrawStubList.getResult();
                                if (withdrawRecords.size() > 0) {
                                    mEmpty.setVisibility(View.INVISIBLE);
                                    // Keeps the last record's creation time as the cursor for the
                                    // next page. For example, if the first page ends with a record
                                    // created at 1500, loadMore asks for records from 1500.
                                    mLatestRecordTime = withdrawRecords.get(withdrawRecords.size() - 1).getCreateTime();
                                    // The adapter keeps the response's own list, and later pages
                                    // are appended to that same list.
                                    mListAdapter = new WithdrawAdapter(WithdrawRecordFragment.this.getActivity(), withdrawRecords);
                                    mListAdapter.setOnBottomListener(new WithdrawAdapter.OnBottomListener() {
                                        @Override
                                        public void onBottom() {
                                            loadMore(mLatestRecordTime);
                                        }
                                    });
                                    mList.setAdapter(mListAdapter);
                                    mList.setVisibility(View.VISIBLE);
                                    mList.startAnimation(AnimUtils.getAlphaIn());
                                } else {
                                    mEmpty.setVisibility(View.VISIBLE);
                                    mEmpty.startAnimation(AnimUtils.getAlphaIn());
                                }
                            } else {
                                WithdrawRecordFragment.this.showError(withdrawStubList.getErrmsg());
                            }
                        }
                    }
                });

    }

    /**
     * Requests the page that follows timeMillis and appends it to the existing adapter. It relies
     * on getContent having already set mListAdapter, which holds because only that adapter's
     * listener calls this method.
     */
    private void loadMore(long timeMillis) {
        // A page already on its way is not asked for again.
        if (mLoadingMore) return;
        mLoadingMore = true;
        Observable<WithdrawStubList> observable = AppService.Factory.getInstance(getActivity()).getWithdrawStubList(
                null, String.valueOf(timeMillis)
        );
        Subscriber<WithdrawStubList> subscriber = new Subscriber<WithdrawStubList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mLoadingMore = false;
                if (getActivity() != null) {
                    mSwipe.setRefreshing(false);
                }
            }

            @Override
            public void onNext(WithdrawStubList response) {
                // The flag is reset before the activity check, so a response that arrives while
                // detached still allows later loads.
                mLoadingMore = false;
                if (getActivity() != null) {
                    mSwipe.setRefreshing(false);
                    int errorCode = response.getErrcode();
                    if (errorCode == 0) {
                        Log.i("syl-fragment", "load more withdraw info success");
                        List<WithdrawStubList.Result> result = response.getResult();
                        // An empty page changes neither the cursor nor the list, so the next
                        // onBottom asks for the same cursor again.
                        if (result.size() > 0) {
                            mLatestRecordTime = result.get(result.size() - 1).getCreateTime();
                            mListAdapter.add(result);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        // Any non-zero error code on a follow-up page is shown as the all-loaded
                        // message and not as an error.
                        Toast.makeText(getActivity(), R.string.all_loaded, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Holds the record list for the ListView and tells the fragment when the user nears its end.
     * The fragment's header and footer rows are not counted in getCount, so positions here index
     * mData directly.
     */
    public static class WithdrawAdapter extends BaseAdapter{

        private Context mCtx;
        List<WithdrawStubList.Result> mData;
        private OnBottomListener mListener;

        /**
         * How many rows before the end drawing a row triggers onBottom. With 10 records, drawing
         * position 7 fires it. With fewer than 3 records the target position is negative and it
         * never fires.
         */
        private static final int LOAD_DISTANCE = 3;

        public void setOnBottomListener (OnBottomListener l) {
            this.mListener = l;
        }

        public interface OnBottomListener {
            void onBottom();
        }

        public WithdrawAdapter(Context context, List<WithdrawStubList.Result> records) {
            this.mData = records;
            this.mCtx = context;
        }

        /**
         * Appends to the list given to the constructor, so the caller must still call
         * notifyDataSetChanged, as loadMore does.
         */
        public void add(List<WithdrawStubList.Result> records) {
            this.mData.addAll(records);
        }

        @Override
        public int getCount() {
            return this.mData.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows carry their Holder as a tag, so the three TextViews are looked up only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.mCtx).inflate(R.layout.list_item_withdraw, null);
                holder = new Holder();
                holder.withdrawCount = (TextView) convertView.findViewById(R.id.text_view_withdraw_record);
                holder.withdrawDatetime = (TextView) convertView.findViewById(R.id.text_view_withdraw_record_datetime);
                holder.withdrawId = (TextView) convertView.findViewById(R.id.text_view_payment_id);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Starts empty so that a state outside the four constants shows no suffix.
            String statusStr = "";
            switch(this.mData.get(position).getState()) {
                case STATUS_APPLIED:
                    statusStr = "(已提交审核)";
                    break;
                case STATUS_REFUSE:
                    statusStr = "(已拒绝)";
                    break;
                case STATUS_BANK_PROCESSING:
                    statusStr = "(银行处理中)";
                    break;
                case STATUS_CLOSE:
                    statusStr = "(已到账)";
                    break;
            }

            holder.withdrawCount.setText("提现金额 ￥" + CommonUtils.convertRMB2String(this.mData.get(position).getCash()) + " " + statusStr);
            holder.withdrawId.setText("提现单号 " + this.mData.get(position).getStubId());

            String time = CommonUtils.getLifeStyleDatetime(this.mData.get(position).getModifyTime());
            holder.withdrawDatetime.setText(time);

            // close to the end of the list: ask the listener to load the next page
            if(position == this.getCount() - LOAD_DISTANCE){
                Log.d("syl-fragment", "onBottom");
                if(this.mListener != null){
                    this.mListener.onBottom();
                }
            }

            return convertView;
        }

        static class Holder {
            TextView withdrawCount;
            TextView withdrawDatetime;
            TextView withdrawId;
        }
    }
}
