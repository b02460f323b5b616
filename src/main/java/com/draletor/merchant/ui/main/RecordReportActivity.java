/*
 * Lists the last six calendar months for one merchant and opens a web report for the month tapped.
 * RecordReportActivity takes the merchant id from its start intent and hands it to
 * RecordReportFragment as an argument. The fragment shows a plain ListView backed by
 * RecordReportAdapter. On a tap, buildUrl combines the chosen Datetime's year and month with the
 * merchant id into a code with a hash suffix, and the resulting address is passed to
 * AfterServiceActivity under KEY_URL.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordReportActivity extends ContainerActivity {

    /**
     * The merchant id goes under the "merchantId" extra, which onCreate reads back.
     */
    public static Intent getStartIntent(Context context, long merchantID) {
        Intent i = new Intent(context, RecordReportActivity.class);
        i.putExtra("merchantId", merchantID);
        return i;
    }

    private long mMerchantID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate, so it is already set if the base class asks for
        // the content fragment during that call. A missing extra yields -1.
        mMerchantID = getIntent().getLongExtra("merchantId", -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return "电子台账查询";
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        // The id travels as a fragment argument, so it survives when the system recreates the
        // fragment from its arguments.
        return RecordReportFragment.newInstance(mMerchantID);
    }

    public static class RecordReportFragment extends Fragment {

        public static Fragment newInstance(long merchantId) {
            Bundle args = new Bundle();
            args.putLong("merchantId", merchantId);
            RecordReportFragment fragment = new RecordReportFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private ListView mListView;
        private long mMerchantId;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // The ListView is built in code, so no layout file is inflated for this fragment.
            mListView = new ListView(getActivity());
            mMerchantId = getArguments().getLong("merchantId");
            return mListView;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mListView.setAdapter(new RecordReportAdapter(getActivity()));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter's getItem returns Datetime objects, so this cast matches what
                    // the list holds.
                    Datetime dt = (Datetime) adapterView.getItemAtPosition(i);
                    String url = buildUrl(mMerchantId, dt.year, dt.month);
                    Intent intent = new Intent(getActivity(), AfterServiceActivity.class);
                    intent.putExtra(AfterServiceActivity.KEY_URL, url);
                    startActivity(intent);
                }
            });
        }

        // Report code: merchant/year/month prefix followed by a slice of its salted MD5
        private String buildUrl(long merchantId, int year, int month) {
            // The code is "cdu", id, "a", year, "y", month, "m". For example, merchant 42 and
            // month 7 give "cdu42a", then the year, then "y7m". The month is not zero-padded.
            String code =
                    "cdu" +
                            merchantId +
                            "a" +
                            year +
                            "y" +
                            month +
                            "m";
            String hash = CommonUtils.md5(code + "YOUR_SALT");
            // Appends the six characters at indexes 19 to 24 of the hash of code plus salt. The
            // md5 result must be at least 25 characters long, or substring throws.
            code = code + hash.substring(19, 25);
            String url = "https://taizhang.merchant-service.example/taizhang.html?code=" + code;
            return url;
        }

        public static class RecordReportAdapter extends BaseAdapter {

            /**
             * Number of months listed, the current month included.
             */
            private static int QUERY_MONTH_COUNT = 6;

            static class Holder {
                TextView text01;
                TextView text02;
                TextView text03;
                TextView text04;
                TextView bonus;
            }

            private Context mCtx;
            private List<Datetime> mQueryMonthes = new ArrayList<>();


            public RecordReportAdapter(Context context) {
                mCtx = context;
                Calendar calendar = Calendar.getInstance();
                // Each pass steps back i months, reads the year and month, then steps forward i
                // months before the next pass. The list therefore runs newest first, and stepping
                // back from January lands in December of the previous year.
                for (int i = 0; i < QUERY_MONTH_COUNT; i++) {
                    calendar.add(Calendar.MONTH, i * -1);
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so 1 is added to store months as 1 to 12.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    calendar.add(Calendar.MONTH, i);
                    mQueryMonthes.add(new Datetime(year, month));
                }

            }

            @Override
            public int getCount() {
                return mQueryMonthes.size();
            }

            @Override
            public Object getItem(int i) {
                return mQueryMonthes.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The row position doubles as the item id.
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                Holder holder;
                // A recycled row carries its Holder in its tag, so findViewById runs only when a
                // row is first inflated.
                if (view == null) {
                    view = LayoutInflater.from(mCtx)
                            .inflate(R.layout.list_item_record_report, null);
                    holder = new Holder();
                    holder.text01 = (TextView) view.findViewById(android.R.id.text1);
                    view.setTag(holder);
                } else {
                    holder = (Holder) view.getTag();
                }
                Datetime dt = (Datetime) getItem(i);
                // The row label joins the year and month with the characters 年 and 月.
                holder.text01.setText(dt.year + "年" + dt.month + "月");
                return view;
            }
        }

        /**
         * A plain year/month pair; month is 1-based, as the adapter stores it.
         */
        public static class Datetime {
            int year;
            int month;

            public Datetime(int year, int month) {
                this.year = year;
                this.month = month;
            }
        }
    }
}
