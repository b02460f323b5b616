/*
 * Checks the two income screens against the demo merchant's seeded figures after logging in. Each
 * waits until its content view is shown, then reads the formatted amounts.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draletor.merchant.ui.main.IncomingActivity;
import com.draletor.merchant.ui.main.IncomingDetailActivity;

import org.junit.Test;

public class IncomeTest extends AppTest {

    @Test
    public void incomeDetailShowsTheHeaderFiguresAndTheRuleWithItsPlaceholdersFilled() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        IncomingDetailActivity activity = launch(IncomingDetailActivity.class);
        idleUntilShown(activity, R.id.swipe_refresh);
        // Amounts arrive in hundredths and show with two decimals. On this screen the balance has
        // no grouping separator, unlike the income screen.
        assertEquals("915.00", text(activity, R.id.text_view_total_incoming));
        assertEquals("24.00", text(activity, R.id.text_view_latest_incoming));
        assertEquals("12345.00", text(activity, R.id.text_view_balance));
        assertEquals("12.20", text(activity, R.id.text_view_avg_oil_weight));

        ListView list = (ListView) activity.findViewById(R.id.list_view_incoming_detail);
        // The list's first child is the header. Its children are searched for the text view whose
        // text begins with the rule's title.
        ViewGroup header = (ViewGroup) list.getChildAt(0);
        String rule = null;
        for (int i = 0; i < header.getChildCount(); i++) {
            View child = header.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith("油量奖励")) {
                rule = ((TextView) child).getText().toString();
            }
        }
        // Every placeholder is filled with a two-decimal figure, and the last figure is the sum of
        // the first two: 3.00 plus 0.50 gives 3.50.
        assertEquals("油量奖励\n\n基础收购价3.00元/公斤；当月平均单次油量达到10.00公斤时，每公斤另奖励0.50元，合计3.50元/公斤。", rule);
        nextPageComesOnce(list, 25);
    }

    @Test
    public void incomingShowsTheBalanceAndPoints() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        IncomingActivity activity = launch(IncomingActivity.class);
        idleUntilShown(activity, R.id.layout_incoming_container);
        // Here the balance is grouped in thousands, and points show as a plain integer.
        assertEquals("12,345.00", text(activity, R.id.text_view_balance));
        assertEquals("860", text(activity, R.id.text_view_points));
    }
}
