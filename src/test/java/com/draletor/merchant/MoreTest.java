/*
 * Covers the entries of the main screen's More tab and the share screen. openMore logs in, opens
 * the shop router, waits for its scroll content, switches tab and waits for the shop button, so
 * every tab test starts from the same state. Screens opened by an intent are checked twice: first
 * the intent the click produced, then the activity launched from that intent.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.draletor.merchant.ui.main.AfterServiceActivity;
import com.draletor.merchant.ui.main.NoticeActivity;
import com.draletor.merchant.ui.main.ShareReward;
import com.draletor.merchant.ui.main.ShopActivity;
import com.draletor.merchant.ui.main.ShopRouterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MoreTest extends AppTest {

    private ShopRouterActivity openMore() throws Exception {
        loginAs(DEMO, DEMO_PASSWORD);
        ShopRouterActivity activity = launch(ShopRouterActivity.class);
        idleUntilShown(activity, R.id.scroll_view_content);
        click(activity, R.id.button_tab_more);
        idleUntilShown(activity, R.id.button_shop);
        return activity;
    }

    private static String page(Activity activity) {
        // Expects the fragment host's first child to be a text view holding the page's message.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.layout_fragment_host)).getChildAt(0)).getText().toString();
    }

    @Test
    public void shopAndNoticesOpen() throws Exception {
        ShopRouterActivity activity = openMore();
        click(activity, R.id.button_shop);
        Intent shop = nextStarted(activity);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        ShopActivity shopActivity = launch(ShopActivity.class, shop);
        assertEquals("商城", text(shopActivity, R.id.text_view_title));
        // Shop and notices both show the same not-yet-open message.
        assertEquals("该功能暂未开放，敬请期待", page(shopActivity));

        click(activity, R.id.button_notice);
        Intent notice = nextStarted(activity);
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("该功能暂未开放，敬请期待", page(launch(NoticeActivity.class, notice)));
    }

    @Test
    public void callingTheMaintainerDialsTheNumberOnceThePermissionIsGranted() throws Exception {
        ShopRouterActivity activity = openMore();
        // Permission is granted before the click, so after the prompt is confirmed the app dials
        // at once.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity, R.id.button_service);
        confirm("将要拨打电话给您的运维队员");
        Intent call = nextStarted(activity);
        // ACTION_CALL dials directly, with the maintainer's number as a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000009", call.getDataString());
    }

    @Test
    public void callingTheMaintainerWithoutThePermissionShowsTheError() throws Exception {
        ShopRouterActivity activity = openMore();
        // With the permission denied, confirming leads to an error dialog and a permission
        // request.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(activity, R.id.button_service);
        confirm("将要拨打电话给您的运维队员");
        dialogShowing("获取权限失败，拨打电话需要您的授权");
        // The permission request is the one started intent, and nothing follows it, so no call is
        // placed.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void feedbackPassesTheMerchantNameAndAccount() throws Exception {
        ShopRouterActivity activity = openMore();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Clearing the log first stops lines from earlier tests from satisfying the check.
        ShadowLog.clear();
        click(activity, R.id.button_feedback);
        Backend.idleFor(100);
        boolean passed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FeedbackStandIn")) {
            // The contact is the merchant name and the account joined by an underscore. Any one
            // matching line passes.
            passed |= item.msg.endsWith("contact 川味小馆_" + DEMO);
        }
        assertTrue(passed);
    }

    @Test
    public void afterSalesOpensItsPage() throws Exception {
        ShopRouterActivity activity = openMore();
        click(activity, R.id.button_after_service);
        Intent page = nextStarted(activity);
        assertEquals(AfterServiceActivity.class.getName(), page.getComponent().getClassName());
        AfterServiceActivity afterService = launch(AfterServiceActivity.class, page);
        WebView web = (WebView) ((ViewGroup) afterService.findViewById(R.id.layout_fragment_host)).getChildAt(0);
        // The web view's last loaded page must be the service URL constant.
        assertEquals(Constant.SERVICE_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareRewardOpensTheShareSheet() {
        ShareReward activity = launch(ShareReward.class);
        assertEquals(app.getString(R.string.share_reward_des), text(activity, R.id.text_view_message));
        click(activity, R.id.button_action);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent as its EXTRA_INTENT extra, and the shared text must
        // contain the invitation word.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("邀请"));
    }
}
