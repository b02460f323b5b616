/*
 * Tests withdrawal as the demo user. It covers the amount rules on the form, the balance drop on
 * the server, the success page and its result back to the form, and the record list with paging.
 * The server keeps balances in cents, as the balance check shows.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.draletor.merchant.ui.main.WithdrawActivity;
import com.draletor.merchant.ui.main.WithdrawRecordActivity;
import com.draletor.merchant.ui.main.WithdrawSuccessActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class WithdrawTest extends AppTest {

    @Test
    public void onlyAValidAmountEnablesWithdrawAndItLowersTheBalance() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        WithdrawActivity activity = launch(WithdrawActivity.class);
        idleUntilShown(activity, R.id.layout_withdraw);
        assertEquals("12345.00", text(activity, R.id.text_view_balance));
        Button withdraw = (Button) activity.findViewById(R.id.button_withdraw);

        // With a balance of 12345.00, both 150 and 12400 keep the button disabled; 12400 is above
        // the balance. 300 enables it.
        type(activity, R.id.edit_text_withdraw, "150");
        assertFalse(withdraw.isEnabled());
        type(activity, R.id.edit_text_withdraw, "12400");
        assertFalse(withdraw.isEnabled());
        type(activity, R.id.edit_text_withdraw, "300");
        assertTrue(withdraw.isEnabled());

        withdraw.performClick();
        Intent success = nextStarted(activity);
        assertEquals(WithdrawSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The server balance is in cents: 12345.00 is 1234500, and withdrawing 300 leaves 1234500
        // - 30000 = 1204500.
        assertEquals(1234500 - 30000, server.balance(DEMO));
        // The withdrawal id passed in the intent must appear in the success message.
        String id = success.getStringExtra(WithdrawSuccessActivity.ARG_WITHDRAW_ID);

        WithdrawSuccessActivity done = launch(WithdrawSuccessActivity.class, success);
        assertEquals("提现申请已提交，提现单号：" + id, text(done, R.id.text_view_message));
        click(done, R.id.button_action);
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());

        // OK from the success page finishes the form with OK as well.
        shadowOf(activity).receiveResult(success, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withdrawRecordsShowAmountStateAndId() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        WithdrawRecordActivity activity = launch(WithdrawRecordActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.list_view_withdraw_record);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // The first data row sits after any header views; its amount text includes the state in
        // brackets.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("提现金额 ￥100.00 (已到账)", text(first, R.id.text_view_withdraw_record));
        // The payment id is TX followed by one or more digits, so only its shape is checked.
        assertTrue(text(first, R.id.text_view_payment_id).matches("提现单号 TX\\d+"));
        // 22 is the row count passed for the next page.
        nextPageComesOnce(list, 22);
    }
}
