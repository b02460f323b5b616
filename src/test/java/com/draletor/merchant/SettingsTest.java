/*
 * Covers the about, update, password change and settings screens, and how a logout result travels
 * from settings to the shop router. clickRow finds the settings list as the fragment host's first
 * child and clicks a row by position. In the tests rows 0, 1 and 2 open about, password change and
 * logout.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draletor.merchant.ui.main.AboutActivity;
import com.draletor.merchant.ui.main.ChangePasswordActivity;
import com.draletor.merchant.ui.main.MainActivity;
import com.draletor.merchant.ui.main.SettingsActivity;
import com.draletor.merchant.ui.main.ShopRouterActivity;
import com.draletor.merchant.ui.main.UpdateActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SettingsTest extends AppTest {

    private static void clickRow(SettingsActivity activity, int row) {
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.layout_fragment_host)).getChildAt(0);
        // The row view is built by the adapter rather than taken from the list's children, so the
        // click does not depend on the list having laid out its rows.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void aboutShowsTheVersionAndSaysWhenItIsTheLatest() {
        loadMerchantSettings();
        AboutActivity activity = launch(AboutActivity.class);
        assertEquals("Version 1.0 Build 1", text(activity, R.id.text_view_version));
        // Fifty taps on the version text must leave a network_log file in the app's files
        // directory.
        for (int i = 0; i < 50; i++) {
            click(activity, R.id.text_view_version);
        }
        assertTrue(new File(activity.getFilesDir(), "network_log").exists());
        click(activity, R.id.liner_layout_check_update);
        // Without a newer version published, the update check only shows a dialog and starts
        // nothing.
        dialogShowing("已经是最新版本");
    }

    @Test
    public void aNewerVersionOpensTheUpdateWhoseDownloadStartsTheInstaller() throws Exception {
        // Publishing version 2 on the server makes the same check start the update screen instead
        // of the latest-version dialog.
        server.publishVersion(2);
        loadMerchantSettings();
        AboutActivity about = launch(AboutActivity.class);
        click(about, R.id.liner_layout_check_update);
        Intent update = nextStarted(about);
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(server.userServiceUrl() + "files/update.apk", update.getStringExtra(UpdateActivity.KEY_UPDATE_APK_PATH));

        UpdateActivity activity = launch(UpdateActivity.class, update);
        // Launching the update screen starts the installer at once. The apk is read back from the
        // intent's file path and must hold the server's version 2 content.
        Intent install = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8);
        assertEquals("placeholder update package, version 2", apk);
    }

    @Test
    public void changingThePasswordRefusesAWrongOneAndThenLogsOut() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        ChangePasswordActivity activity = launch(ChangePasswordActivity.class);
        type(activity, R.id.edit_text_old_password, "wrong123");
        type(activity, R.id.edit_text_new_password, "newpass1");
        type(activity, R.id.edit_text_new_password_confirm, "newpass1");
        click(activity, R.id.button_change_password);
        // A wrong old password is refused with a dialog; only the old-password field is retyped
        // before retrying.
        dialogShowing("旧密码错误").dismiss();

        type(activity, R.id.edit_text_old_password, DEMO_PASSWORD);
        click(activity, R.id.button_change_password);
        confirm("修改密码成功，请重新登录");
        assertTrue(activity.isFinishing());
        // RESULT_LOGOUT is returned to the caller. Logging in again with the new password shows
        // the server took the change.
        assertEquals(ChangePasswordActivity.RESULT_LOGOUT, shadowOf(activity).getResultCode());
        loginAs(DEMO, "newpass1");
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToTheLogin() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        SettingsActivity settings = launch(SettingsActivity.class);
        clickRow(settings, 2);
        confirm("确定要退出登录吗？");
        assertTrue(settings.isFinishing());
        // Logout clears the app token to the empty string and the Persistent token to null.
        assertEquals(SettingsActivity.EXIT_APP, shadowOf(settings).getResultCode());
        assertEquals("", app.getCurrentToken());
        assertNull(Persistent.getInstance().token);

        ShopRouterActivity main = launch(ShopRouterActivity.class);
        click(main, R.id.button_tab_more);
        idleUntilShown(main, R.id.button_settings);
        click(main, R.id.button_settings);
        Intent settingsIntent = nextStarted(main);
        // Giving EXIT_APP back to the shop router makes it start the login screen and finish.
        shadowOf(main).receiveResult(settingsIntent, SettingsActivity.EXIT_APP, null);
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPasswordChangeLogsOutFromTheSettings() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        SettingsActivity settings = launch(SettingsActivity.class);
        clickRow(settings, 0);
        assertEquals(AboutActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        clickRow(settings, 1);
        Intent change = nextStarted(settings);
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        // RESULT_LOGOUT from password change turns into EXIT_APP from settings, the same code the
        // logout row returns.
        shadowOf(settings).receiveResult(change, ChangePasswordActivity.RESULT_LOGOUT, null);
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.EXIT_APP, shadowOf(settings).getResultCode());
    }
}
