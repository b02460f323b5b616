/*
 * Covers the oil record list: the first page, the empty state, reloading on the ui_refresh event,
 * and the adapter's bottom trigger on its own. The screen tests log in and wait for list contents.
 * The adapter test builds records from JSON so the trigger position can be checked without a
 * backend.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draletor.merchant.data.remote.pojo.GetMerchantIncomeRecord;
import com.draletor.merchant.ui.main.OilRecordActivity;
import com.draletor.merchant.ui.main.OilRecordFragment;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

public class OilRecordTest extends AppTest {

    @Test
    public void showsTheFirstPageAndLoadsTheNextNearTheBottom() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        OilRecordActivity activity = launch(OilRecordActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.list_view_oil_record);
        idleUntil(listHolds(list, 20));
        // The first position after the header views is the first record row.
        android.view.View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Weight and price share one line, each with two decimals.
        assertEquals("8.00公斤  24.00元", text(first, R.id.text02));
        assertEquals("收油员【李师傅】", text(first, R.id.text03));
        assertEquals("13600000005", text(first, R.id.text_view_phone));

        nextPageComesOnce(list, 25);
    }

    @Test
    public void aMerchantWithoutRecordsSeesTheEmptyView() throws Exception {
        loginAs(NEW_SHOP, NEW_SHOP_PASSWORD);
        OilRecordActivity activity = launch(OilRecordActivity.class);
        idleUntilShown(activity, R.id.layout_oil_record_empty);

        // a later refresh that brings records
        loginAs(DEMO, DEMO_PASSWORD);
        // The event is dispatched on the screen that is already open, and it must replace the
        // empty view with the list.
        EventDispatcher.getInstance().dispatchEvent("ui_refresh");
        idleUntil(listHolds((ListView) activity.findViewById(R.id.list_view_oil_record), 20));
        assertFalse(visible(activity, R.id.layout_oil_record_empty));
    }

    @Test
    public void theUiRefreshEventReloads() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        OilRecordActivity activity = launch(OilRecordActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_view_oil_record);
        idleUntil(listHolds(list, 20));
        final ListAdapter before = list.getAdapter();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_oil);

        EventDispatcher.getInstance().dispatchEvent("ui_refresh");
        // The refresh indicator turns on as soon as the event is dispatched, before any idling.
        assertTrue(swipe.isRefreshing());
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        idleUntil(listHolds(list, 20));
        // A new adapter object shows the list was rebuilt, not only refilled.
        assertNotSame(before, list.getAdapter());
    }

    @Test
    public void theNextPageIsAskedForOnceTheRowThreeFromTheEndIsShown() {
        // Counts bottom calls. Both adapters below share this one counter, so the total carries
        // over.
        final int[] asked = {0};
        OilRecordFragment.OilRecordListAdapter.OnBottomListener listener = new OilRecordFragment.OilRecordListAdapter.OnBottomListener() {
            @Override
            public void onBottom() {
                asked[0]++;
            }
        };
        OilRecordFragment.OilRecordListAdapter adapter = new OilRecordFragment.OilRecordListAdapter(app, records(25));
        adapter.setOnBottomListener(listener);
        // Of 25 rows, positions 0 to 21 stay quiet. Position 22, three from the end, fires once,
        // and positions 23 and 24 do not fire again.
        for (int i = 0; i < 22; i++) adapter.getView(i, null, null);
        assertEquals(0, asked[0]);
        adapter.getView(22, null, null);
        assertEquals(1, asked[0]);
        adapter.getView(23, null, null);
        adapter.getView(24, null, null);
        assertEquals(1, asked[0]);

        OilRecordFragment.OilRecordListAdapter shortList = new OilRecordFragment.OilRecordListAdapter(app, records(2));
        shortList.setOnBottomListener(listener);
        // For two records, count minus three is -1, so no row triggers and the total stays at 1.
        shortList.getView(0, null, null);
        shortList.getView(1, null, null);
        assertEquals(1, asked[0]);
    }

    /**
     * Builds count records as JSON and parses them through the same GetMerchantIncomeRecord class
     * with Gson. Timestamps fall by one per record, newest first, and each record has 8000 weight,
     * 2400 price and no bonus.
     */
    private static List<GetMerchantIncomeRecord.Records> records(int count) {
        StringBuilder json = new StringBuilder("{\"errcode\":0,\"result\":{\"records\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"recordTimestamp\":").append(1000000L - i)
                    .append(",\"oilWeight\":8000,\"totalPrice\":2400,\"bonus\":0}");
        }
        json.append("]}}");
        return new Gson().fromJson(json.toString(), GetMerchantIncomeRecord.class).getResult().getRecords();
    }
}
