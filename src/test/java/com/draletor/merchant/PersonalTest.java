/*
 * Drives the home screen of the shop router and the record-report list against the stub backend.
 * It checks the figures each screen shows and the intents its buttons start. Each test logs in or
 * builds its own start intent, then launches an activity through the shared AppTest helpers. It
 * waits until the content is shown, then reads view text or takes the next started intent. The
 * figures are the demo and other accounts served by the stub server, so changing its data changes
 * these expectations.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draletor.merchant.ui.main.AfterServiceActivity;
import com.draletor.merchant.ui.main.IncomingDetailActivity;
import com.draletor.merchant.ui.main.MeDetailedActivity;
import com.draletor.merchant.ui.main.OilRecordActivity;
import com.draletor.merchant.ui.main.ShareReward;
import com.draletor.merchant.ui.main.SolidWasteActivity;
import com.draletor.merchant.ui.main.RecordReportActivity;
import com.draletor.merchant.ui.main.ShopRouterActivity;
import com.draletor.merchant.util.CommonUtils;

import org.junit.Test;

import java.util.Calendar;

public class PersonalTest extends AppTest {

    @Test
    public void showsTheMerchantsFiguresAndTheRecordReportInTheCdArea() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        ShopRouterActivity activity = launch(ShopRouterActivity.class);
        // The figures are read only after the scroll content is shown, so they reflect the loaded
        // merchant data rather than the views as first inflated.
        idleUntilShown(activity, R.id.scroll_view_content);
        assertEquals("川味小馆", text(activity, R.id.text_view_merchant_name));
        assertEquals("915.00", text(activity, R.id.text_view_total_incoming));
        assertEquals("+120.82", text(activity, R.id.text_view_recent_total_bonus));
        assertEquals("12.20", text(activity, R.id.text_view_avg_oil_weight));
        assertEquals("24.00", text(activity, R.id.text_view_latest_incoming));
        // The demo merchant's screen hides the incoming-bonus line and shows the record report
        // block; the second test checks the other account, where the report block is hidden.
        assertFalse(visible(activity, R.id.text_view_recent_incoming_bonus));
        assertTrue(visible(activity, R.id.layout_record_report));
        // Checks that the loaded merchant info was also stored in the Persistent singleton, not
        // only drawn on screen.
        assertEquals("川味小馆", Persistent.getInstance().merchantInfo.getResult().getMerchantName());

        click(activity, R.id.button_record_report);
        Intent report = nextStarted(activity);
        assertEquals(RecordReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the merchant id as a long extra; -1 is only the read default, so
        // a missing extra fails here as -1 instead of throwing.
        assertEquals(10001L, report.getLongExtra("merchantId", -1));

        // This button starts a VIEW intent whose host is an article page on an outside site, not
        // an activity of the app.
        click(activity, R.id.button_go_wechat_app);
        Intent article = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals("mp.weixin.qq.com", article.getData().getHost());
        // buttons and screens are parallel arrays: index i of one must match index i of the other,
        // so adding a button means adding its screen at the same position.
        int[] buttons = {R.id.button_oil_record, R.id.button_incoming, R.id.button_solid_waste,
                R.id.button_personal_detail, R.id.button_share};
        Class<?>[] screens = {OilRecordActivity.class, IncomingDetailActivity.class, SolidWasteActivity.class,
                MeDetailedActivity.class, ShareReward.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
        }
    }

    @Test
    public void hidesTheRecordReportOutsideTheCdArea() throws Exception {
        loginAs(OTHER, OTHER_PASSWORD);
        ShopRouterActivity activity = launch(ShopRouterActivity.class);
        idleUntilShown(activity, R.id.scroll_view_content);
        assertEquals("京味食堂", text(activity, R.id.text_view_merchant_name));
        assertFalse(visible(activity, R.id.layout_record_report));
    }

    @Test
    public void recordReportListsSixMonthsAndOpensTheReportOfOne() {
        // No login happens here: the merchant id reaches the report list only through the intent
        // built by getStartIntent.
        RecordReportActivity activity = launch(RecordReportActivity.class, RecordReportActivity.getStartIntent(app, 10001L));
        // The list is the first child of the fragment host, so the list is found by position
        // rather than by id.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.layout_fragment_host)).getChildAt(0);
        assertEquals(6, list.getAdapter().getCount());
        // Row 1 must read as last month. Calendar.MONTH counts from 0, hence the +1. Run in March
        // it expects the current year and 2; run in January the add rolls back to the previous
        // year and 12.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        int year = lastMonth.get(Calendar.YEAR);
        int month = lastMonth.get(Calendar.MONTH) + 1;
        assertEquals(year + "年" + month + "月", text(list.getAdapter().getView(1, null, list), android.R.id.text1));

        // Clicks row 1, the same last-month row checked above, so the expected code is built from
        // that year and month.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = nextStarted(activity);
        assertEquals(AfterServiceActivity.class.getName(), page.getComponent().getClassName());
        // The expected URL appends six hex characters to the code: the MD5 of code plus the salt,
        // from index 19 up to but not including 25. For merchant 10001 the code reads cdu10001a,
        // then the year, y, the month and m.
        String code = "cdu10001a" + year + "y" + month + "m";
        assertEquals("https://taizhang.merchant-service.example/taizhang.html?code=" + code
                + CommonUtils.md5(code + "YOUR_SALT").substring(19, 25), page.getStringExtra("key_url"));
    }
}
