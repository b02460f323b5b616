/*
 * Drives the login screen through four outcomes: success, a password the server refuses, a refusal
 * that lands after the screen is destroyed, and an empty password caught on the device. loginWith
 * types both fields and clicks login on a fresh MainActivity. The stored appServiceUrl preference
 * tells whether any request got far enough to save the service address.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.draletor.merchant.ui.main.MainActivity;
import com.draletor.merchant.ui.main.ShopRouterActivity;
import com.draletor.merchant.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    private MainActivity loginWith(String account, String password) {
        MainActivity activity = launch(MainActivity.class);
        type(activity, R.id.edit_text_account, account);
        type(activity, R.id.edit_text_password, password);
        click(activity, R.id.button_login);
        return activity;
    }

    /**
     * An empty string means the address was never saved.
     */
    private String appServiceUrl() {
        return app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("appServiceUrl", "");
    }

    @Test
    public void loginKeepsTheTokenAndOpensTheMainScreen() {
        MainActivity activity = loginWith(DEMO, DEMO_PASSWORD);
        // Success starts the shop router and finishes the login screen.
        Intent next = nextStarted(activity);
        assertEquals(ShopRouterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(server.url() + "cd.merchant-service.example/", appServiceUrl());
        // The same token must be visible from the app, from Persistent and from the stored login
        // result.
        String token = app.getCurrentToken();
        assertFalse(token.isEmpty());
        assertEquals(token, Persistent.getInstance().token);
        assertEquals(token, app.getLoginInfo().getResult().getAccessToken());
        assertEquals(DEMO, Persistent.getInstance().userName);
        // The password is kept as the MD5 of the password followed by SALT.
        assertEquals(CommonUtils.md5(DEMO_PASSWORD + SALT), Persistent.getInstance().encryptedPassword);
        assertTrue(app.freshLogged);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        MainActivity activity = loginWith(DEMO, "wrong123");
        assertNotNull(dialogShowing("账号或密码错误"));
        assertFalse(activity.isFinishing());
        // A failed login leaves the current token empty.
        assertEquals("", app.getCurrentToken());
    }

    @Test
    public void aRefusalThatArrivesAfterTheScreenClosedShowsNothing() {
        // The activity is driven through its controller so it can be destroyed while the refused
        // request is still pending.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        type(controller.get(), R.id.edit_text_account, DEMO);
        type(controller.get(), R.id.edit_text_password, "wrong123");
        click(controller.get(), R.id.button_login);
        controller.pause().stop().destroy();
        Backend.idleFor(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyPasswordShowsTheFieldsErrorAndSendsNothing() {
        MainActivity activity = loginWith(DEMO, "");
        // Gives time for any request to go out, after which the saved address must still be empty.
        Backend.idleFor(300);
        assertNotNull(((EditText) activity.findViewById(R.id.edit_text_password)).getError());
        assertEquals("", appServiceUrl());
        assertFalse(activity.isFinishing());
    }
}
