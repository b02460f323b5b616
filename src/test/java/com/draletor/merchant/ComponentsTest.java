/*
 * Builds single UI pieces by hand inside a launched AboutActivity, which serves only as host
 * context and window. The pieces are the Me list adapter, the income bar chart, the simple title
 * bar and the error dialog. The adapter and chart tests log in and fetch data through AppService,
 * blocking on the first emitted item. Their assertions therefore follow the stub backend's seed.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.db.chart.model.ChartSet;
import com.db.chart.view.BarChartView;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.Record;
import com.draletor.merchant.ui.main.AboutActivity;
import com.draletor.merchant.ui.main.adapter.MeAdapter;
import com.draletor.merchant.ui.main.chart.BarAppearance;
import com.draletor.merchant.util.CommonUtils;
import com.draletor.merchant.util.UIUtils;

import org.junit.Test;

import java.time.Duration;

public class ComponentsTest extends AppTest {

    @Test
    public void meAdapterShowsTheHeaderAndFourRows() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        AboutActivity activity = launch(AboutActivity.class);
        // A one-element array lets the anonymous listener record the click, since it can capture
        // only effectively final locals.
        final boolean[] headerClicked = {false};
        MeAdapter adapter = new MeAdapter(activity,
                AppService.Factory.getInstance(app).getMerchantInfo(null).toBlocking().first(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerClicked[0] = true;
                    }
                });
        ListView parent = new ListView(activity);
        // One header row plus four entry rows.
        assertEquals(5, adapter.getCount());
        View header = adapter.getView(MeAdapter.ITEM_HEADER, null, parent);
        assertEquals("川味小馆", text(header, R.id.text_view_merchant_name));
        header.findViewById(R.id.layout_avatar).performClick();
        assertTrue(headerClicked[0]);
        int[] titles = {R.string.incoming, R.string.oil_record, R.string.clean_water, R.string.share_reward};
        int[] subtitles = {R.string.incoming_des, R.string.oil_record_des, R.string.clean_water_des, R.string.share_reward_des};
        // The first row is built with the header view passed as convertView, and each later row
        // with the previous row. The adapter must therefore cope with recycled views of another
        // type.
        View row = header;
        for (int i = 0; i < 4; i++) {
            row = adapter.getView(i + 1, row, parent);
            assertEquals(app.getString(titles[i]), text(row, android.R.id.text1));
            assertEquals(app.getString(subtitles[i]), text(row, android.R.id.text2));
        }
        // Idles briefly so work started by the launched screen ends within this test.
        Backend.idleFor(200);
    }

    @Test
    public void barAppearanceDrawsNineBarsFromTheGatherRecords() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        AboutActivity activity = launch(AboutActivity.class);
        BarChartView chart = new BarChartView(activity);
        activity.addContentView(chart, new FrameLayout.LayoutParams(600, 400));
        Record record = AppService.Factory.getInstance(app).getGatherRecord(null, "0").toBlocking().first();

        new BarAppearance(chart, activity, record).show();
        // the chart's animation runs on the wall clock, its frames on the looper's
        for (int i = 0; i < 60; i++) {
            // Sixty rounds of 50 ms, about three seconds in all, advance the looper and the wall
            // clock together so the animation can finish and the final values are set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        ChartSet bars = chart.getData().get(0);
        // There are nine bars. The last bar's label comes from the first record and the first
        // bar's value from the ninth, so records are drawn in reverse order.
        assertEquals(9, bars.size());
        assertEquals(24f, bars.getValue(8), 0f);
        assertEquals(CommonUtils.timestamp2date(Long.parseLong(record.getResult().get(0).getRecordTimestamp())),
                bars.getLabel(8));
        // Dividing totalPrice by 100 turns hundredths into the bar's value.
        assertEquals(record.getResult().get(8).getTotalPrice() / 100, bars.getValue(0), 0f);
        // The tooltip shows the last bar's value with no decimals.
        assertEquals("24", ((TextView) chart.findViewById(R.id.text_view_tooltip)).getText().toString());
    }

    @Test
    public void simpleTitleViewsBackButtonGoesBack() {
        AboutActivity activity = launch(AboutActivity.class);
        ViewGroup title = (ViewGroup) UIUtils.createSimpleTitleView(activity, "标题", R.color.colorPrimary, View.VISIBLE);
        // The title view's first child is the bar, holding the back button at index 0 and the
        // title text at index 1.
        ViewGroup bar = (ViewGroup) title.getChildAt(0);
        assertEquals("标题", ((TextView) bar.getChildAt(1)).getText().toString());
        ((ImageButton) bar.getChildAt(0)).performClick();
        // Clicking back finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anErrorDialogsOkRunsTheCallersListener() {
        AboutActivity activity = launch(AboutActivity.class);
        final boolean[] ok = {false};
        // This is the base-package UIUtils, not util.UIUtils. It wraps the fragment currently in
        // the host container, and its dialog is found and confirmed by its message.
        new com.draletor.merchant.ui.base.UIUtils(activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_host))
                .showErrorDialog("请重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ok[0] = true;
                    }
                });
        confirm("请重新登录");
        assertTrue(ok[0]);
    }
}
