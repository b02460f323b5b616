/*
 * Checks the first screen without login: the login form is shown, and the merchant settings load
 * into Persistent and into its ACache copy. The second test points the user service at a non-local
 * base URL and runs the application's onCreate again to check that debug mode is off.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.Merchant;
import com.draletor.merchant.ui.main.MainActivity;
import com.draletor.merchant.util.ACache;

import org.junit.Test;

import java.util.concurrent.Callable;

public class StartTest extends AppTest {

    @Test
    public void startShowsTheLoginFormAndLoadsTheMerchantSettings() {
        MainActivity activity = launch(MainActivity.class);
        assertEquals("商户登录", text(activity, R.id.text_view_title));
        assertTrue(visible(activity, R.id.edit_text_account));
        assertTrue(visible(activity, R.id.edit_text_password));
        assertTrue(visible(activity, R.id.button_login));
        // The settings load in the background, so the test waits for Persistent.merchant before
        // counting the four merchant types.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Persistent.getInstance().merchant != null;
            }
        });
        assertEquals(4, Persistent.getInstance().merchant.getResult().getData().getMerchantType().size());
        // Reads the same data back from ACache under key_persistent, so the cached copy is checked
        // and not only the one in memory; index 1 is the second type.
        Persistent cached = (Persistent) ACache.get(app).getAsObject("key_persistent");
        Merchant merchant = cached.merchant;
        assertEquals("火锅", merchant.getResult().getData().getMerchantType().get(1).getValue());
    }

    @Test
    public void aStartOnTheProductionServiceLogsNoRequestBodies() {
        // The URL is set before onCreate runs again, so the debug flag is computed against this
        // address.
        UserService.Factory.URL_USER_SERVICE_BASE = "https://auth.service.example/user/";
        app.onCreate();
        assertFalse(App.isDebug());
    }
}
