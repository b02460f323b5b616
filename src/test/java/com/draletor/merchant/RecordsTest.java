/*
 * Checks the clean water and solid waste record screens and the merchant detail page as the demo
 * user. Each list test waits until the first page holds a given number of data rows. It then reads
 * the summary figures and the first data row, and hands the list to nextPageComesOnce with a
 * larger row count for the next page.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.draletor.merchant.ui.main.CleanWaterActivity;
import com.draletor.merchant.ui.main.MeDetailedActivity;
import com.draletor.merchant.ui.main.SolidWasteActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class RecordsTest extends AppTest {

    /**
     * Polls until the list is shown, has an adapter and holds exactly rows data rows. Header views
     * are subtracted, so a header added to the list leaves the expected 20 valid.
     */
    private static void idleUntilListed(final ListView list, final int rows) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown() && list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() == rows;
            }
        });
    }

    @Test
    public void cleanWaterShowsTheSurveyAndTheRecords() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        CleanWaterActivity activity = launch(CleanWaterActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.list_view_clean_water);
        idleUntilListed(list, 20);
        assertEquals("113.48", text(activity, R.id.text_view_latest_incoming));
        assertEquals("11.19", text(activity, R.id.text_view_total_incoming));
        assertEquals("69.65", text(activity, R.id.text_view_bonus));
        // Position getHeaderViewsCount() is the first data row after any headers; a fresh row view
        // is built from the adapter rather than taken from the list's children.
        assertEquals("3.00升", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.text01));
        // With 20 rows on the first page, 24 is the count passed for the next page.
        nextPageComesOnce(list, 24);
    }

    @Test
    public void solidWasteShowsTheSurveyAndTheRecords() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        SolidWasteActivity activity = launch(SolidWasteActivity.class);
        // The solid waste screen uses the same list view id as the clean water screen.
        ListView list = (ListView) activity.findViewById(R.id.list_view_clean_water);
        idleUntilListed(list, 20);
        assertEquals("177.23", text(activity, R.id.text_view_latest_incoming));
        assertEquals("17.73", text(activity, R.id.text_view_total_incoming));
        assertEquals("116.55", text(activity, R.id.text_view_bonus));
        assertEquals("56.11", text(activity, R.id.text_view_reduce_total));
        assertEquals("5.61", text(activity, R.id.text_view_reduce_week));
        assertEquals("35.35", text(activity, R.id.text_view_reduce_month));
        // Each solid waste row shows the weight and the emission reduction in one text.
        assertEquals("5.00公斤，减排1.50公斤", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.text01));
        nextPageComesOnce(list, 23);
    }

    @Test
    public void merchantDetailShowsNamePhoneAndAddress() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        MeDetailedActivity activity = launch(MeDetailedActivity.class);
        // Waits for the detail container to be shown before reading name, phone and address, which
        // are filled from the demo merchant.
        idleUntilShown(activity, R.id.layout_me_detailed_container);
        assertEquals("川味小馆", text(activity, R.id.text_view_name));
        assertEquals("13800000001", text(activity, R.id.text_view_phone_number));
        assertEquals("成都市武侯区示例路1号", text(activity, R.id.text_view_merchant_address));
    }
}
