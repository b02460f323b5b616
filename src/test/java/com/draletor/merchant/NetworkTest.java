/*
 * Checks recovery from two network faults. An unreachable service address must show the error
 * page, and its retry must reload. Tokens expired by the server must be renewed before the screen
 * can load.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;

import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.ui.base.NetworkErrorFragment;
import com.draletor.merchant.ui.main.IncomingDetailActivity;
import com.draletor.merchant.ui.main.MeDetailedActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class NetworkTest extends AppTest {

    @Test
    public void aFailingRequestShowsTheErrorPageAndRetryBringsTheContentBack() throws Exception {
        // Points the app's service at an address nothing listens on, so the first load fails.
        AppService.Factory.setServiceUrl(app, closedAddress());
        final IncomingDetailActivity activity = launch(IncomingDetailActivity.class);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment_host);
                // Waits until the error fragment is in the host and has its view, since its
                // message cannot be read before that.
                return shown instanceof NetworkErrorFragment && shown.getView() != null;
            }
        });
        assertEquals(app.getString(R.string.error_response), text(activity, R.id.text_view_message));

        // Retry is clicked only after a login, and must bring back the figures the income detail
        // normally shows.
        loginAs(DEMO, DEMO_PASSWORD);
        click(activity, R.id.button_action);
        idleUntilShown(activity, R.id.swipe_refresh);
        assertEquals("915.00", text(activity, R.id.text_view_total_incoming));
    }

    @Test
    public void aScreenStillLoadsAfterTheServerExpiresTheTokens() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        String expired = app.getCurrentToken();
        server.expireTokens();
        MeDetailedActivity activity = launch(MeDetailedActivity.class);
        idleUntilShown(activity, R.id.layout_me_detailed_container);
        assertEquals("川味小馆", text(activity, R.id.text_view_name));
        // A changed stored token shows the app fetched a new one instead of reusing the expired
        // one.
        assertFalse(expired.equals(Persistent.getInstance().token));
    }
}
