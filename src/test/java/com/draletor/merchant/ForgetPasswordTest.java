/*
 * Walks the reset-password flow end to end against the stub backend on a fresh install. It
 * requests a code, resets with that code, logs in with the new password, then changes it again.
 * Each step waits on visible app output, such as a toast, a dialog or the screen finishing, rather
 * than on time.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draletor.merchant.ui.main.ChangePasswordActivity;
import com.draletor.merchant.ui.main.ForgetPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ForgetPasswordTest extends AppTest {

    @Test
    public void onAFreshInstallAResetPasswordLogsInAndCanBeChanged() throws Exception {
        ForgetPasswordActivity activity = launch(ForgetPasswordActivity.class);
        type(activity, R.id.edit_text_forget_password_phone_number, DEMO);
        click(activity, R.id.button_send_validate_code);
        // Sending the code is the first request. After it, the stored appServiceUrl preference
        // must point at the stub server's merchant-service path.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码发送成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(server.url() + "cd.merchant-service.example/",
                app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("appServiceUrl", ""));

        type(activity, R.id.edit_forget_password_password, "reset123");
        type(activity, R.id.edit_forget_password_password_confirm, "reset123");
        // The code is read back from the server, which keeps the last one it issued for this
        // number.
        type(activity, R.id.edit_text_update_password_validate_code, server.lastCode(DEMO));
        click(activity, R.id.button_update_password);
        confirm("密码成功修改，请使用新的密码登录");
        assertTrue(activity.isFinishing());

        // Logging in with the reset password shows the server accepted it.
        loginAs(DEMO, "reset123");
        ChangePasswordActivity change = launch(ChangePasswordActivity.class);
        type(change, R.id.edit_text_old_password, "reset123");
        type(change, R.id.edit_text_new_password, "again123");
        type(change, R.id.edit_text_new_password_confirm, "again123");
        click(change, R.id.button_change_password);
        dialogShowing("修改密码成功，请重新登录");
    }
}
