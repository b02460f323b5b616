/*
 * Walks merchant sign-up against the stub server: registration with a texted code, device choice,
 * the contract page and signature, and the results passed back up the chain of screens. Tests read
 * the sent code from the server and take each started intent with nextStarted. They launch its
 * target by hand and deliver activity results with receiveResult, since no real back stack runs.
 * State travels through the Persistent singleton, so the third test seeds registerMerchant and
 * contractInfo itself before starting at the result screen.
 */
package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.RegisterMerchant;
import com.draletor.merchant.ui.main.ContractActivity;
import com.draletor.merchant.ui.main.DeviceSelectorActivity;
import com.draletor.merchant.ui.main.EulaActivity;
import com.draletor.merchant.ui.main.RegisterActivity;
import com.draletor.merchant.ui.main.RegisterResultActivity;
import com.draletor.merchant.ui.main.SignActivity;
import com.draletor.merchant.util.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

public class RegisterTest extends AppTest {
    /**
     * One phone number for the whole class, so server.lastCode can look up the code sent to it.
     */
    private static final String PHONE = "13512345678";

    @Test
    public void registerRefusesAWrongCodeAndTheRightOneReachesTheResult() {
        loadMerchantSettings();
        RegisterActivity activity = launch(RegisterActivity.class);
        type(activity, R.id.edit_text_register_phone_number, PHONE);
        type(activity, R.id.edit_text_merchant_name, "新店");
        type(activity, R.id.edit_text_contact, "刘先生");
        type(activity, R.id.edit_text_merchant_address, "成都市示例路9号");
        type(activity, R.id.edit_text_legal_person, "刘某");
        type(activity, R.id.edit_text_legal_person_phone, "13512345679");
        click(activity, R.id.button_send_validate_code);
        // The send button is already disabled right after the click, before any code has arrived.
        assertFalse(activity.findViewById(R.id.button_send_validate_code).isEnabled());
        // The code exists only on the server side, so the test polls until one has been issued for
        // PHONE.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode(PHONE) != null;
            }
        });
        String code = server.lastCode(PHONE);

        click(activity, R.id.text_view_agreement_link);
        Intent eulaIntent = nextStarted(activity);
        assertEquals("file:///android_asset/html/eula.htm", eulaIntent.getStringExtra(EulaActivity.KEY_URL));
        // The EULA screen is launched from the captured intent. Its web view is the fragment
        // host's first child and must have loaded the same asset URL; back must then finish the
        // screen.
        EulaActivity eula = launch(EulaActivity.class, eulaIntent);
        WebView page = (WebView) ((ViewGroup) eula.findViewById(R.id.layout_fragment_host)).getChildAt(0);
        assertEquals("file:///android_asset/html/eula.htm", shadowOf(page).getLastLoadedUrl());
        eula.onBackPressed();
        assertTrue(eula.isFinishing());

        // Picks a code sure to be wrong: if the real code is 111111 it types 222222, otherwise
        // 111111.
        type(activity, R.id.edit_text_register_validate_code, code.equals("111111") ? "222222" : "111111");
        // The agreement box is ticked before the enabled check and the first register attempt.
        click(activity, R.id.check_box_agreement);
        assertTrue(activity.findViewById(R.id.button_register).isEnabled());
        click(activity, R.id.button_register);
        // The wrong code is refused with a dialog that is dismissed so the same screen can retry
        // with the right code.
        dialogShowing("验证码错误").dismiss();

        type(activity, R.id.edit_text_register_validate_code, code);
        click(activity, R.id.button_register);
        // On success the register screen starts the result screen and finishes itself. The entered
        // name lands both in the stored registration and in the contract info.
        assertEquals(RegisterResultActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("新店", Persistent.getInstance().registerMerchant.getResult().getMerchantName());
        assertEquals("新店", Persistent.getInstance().contractInfo.getName());
    }

    @Test
    public void submittingAfterTheDevicesFailedToLoadAsksForADevice() throws Exception {
        // Takes the cached UserService instance out by reflection and points the base URL at a
        // closed address, so the device list fails to load. The finally block puts the old
        // instance back.
        Field instance = UserService.Factory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        Object service = instance.get(null);
        instance.set(null, null);
        UserService.Factory.URL_USER_SERVICE_BASE = closedAddress();
        try {
            final DeviceSelectorActivity selector = launch(DeviceSelectorActivity.class);
            // The progress bar going away marks the end of the failed load.
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !visible(selector, R.id.progressbar_loading);
                }
            });
            click(selector, R.id.button_submit_devices);
            // With no devices loaded, submitting still shows the dialog asking for at least one
            // device.
            dialogShowing("至少需要选择一个设备");
        } finally {
            instance.set(null, service);
        }
    }

    @Test
    public void chosenDevicesAndASignatureCompleteTheOrder() {
        // what the register screen leaves behind
        UserService service = UserService.Factory.getInstance();
        // Sends the message first, so lastCode has a value to pass to registerMerchant; both calls
        // block until the first emitted item.
        service.sendMessage(PHONE).toBlocking().first();
        RegisterMerchant registration = service.registerMerchant("新店", "刘先生", PHONE, "成都市示例路9号",
                server.lastCode(PHONE), "刘某", "13512345679", 1).toBlocking().first();
        Persistent.getInstance().registerMerchant = registration;
        // The contract info is created fresh with only the name set; the devices are added later
        // by the selector.
        Persistent.getInstance().contractInfo = new com.draletor.merchant.data.local.pojo.ContractInfo();
        Persistent.getInstance().contractInfo.setName("新店");

        RegisterResultActivity result = launch(RegisterResultActivity.class);
        click(result, R.id.button_register_success_next);
        Intent selectorIntent = nextStarted(result);
        assertEquals(DeviceSelectorActivity.class.getName(), selectorIntent.getComponent().getClassName());

        DeviceSelectorActivity selector = launch(DeviceSelectorActivity.class, selectorIntent);
        idleUntilShown(selector, R.id.layout_content);
        click(selector, R.id.button_submit_devices);
        dialogShowing("至少需要选择一个设备").dismiss();
        ListView list = (ListView) selector.findViewById(R.id.list_view_device_selector);
        // After the headers, row 0 is the oil separator and row 1 the bucket. One plus on the
        // first and two on the second give counts 1 and 2, matching the devices string below.
        View separator = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        separator.findViewById(R.id.button_plus).performClick();
        View bucket = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        bucket.findViewById(R.id.button_plus).performClick();
        bucket.findViewById(R.id.button_plus).performClick();
        // the row scrolled away and back
        assertEquals("2", text(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), R.id.text_view_value));
        click(selector, R.id.button_submit_devices);
        // A valid choice starts the contract screen and writes the devices summary into
        // contractInfo.
        Intent contractIntent = nextStarted(selector);
        assertEquals(ContractActivity.class.getName(), contractIntent.getComponent().getClassName());
        // The summary is each device name with its count and 台, each followed by a space, so the
        // trailing space is part of the expected value.
        assertEquals("油水分离器1台 收油桶2台 ", Persistent.getInstance().contractInfo.getDevices());

        final ContractActivity contract = launch(ContractActivity.class, contractIntent);
        final ShadowWebView web = shadowOf((WebView) contract.findViewById(R.id.webview_contract));
        // The contract HTML arrives through loadDataWithBaseURL, so the test waits for that load
        // and then searches the markup.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadDataWithBaseURL() != null;
            }
        });
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("乙方：新店"));
        assertTrue(page.contains("油水分离器1台 收油桶2台"));
        // The price for one separator and two buckets is 2800, written in digits and in Chinese
        // capital numerals.
        assertTrue(page.contains("合计人民币 2800 元（大写：贰仟捌佰元整）"));
        // The seal image is referenced under the user service URL, and the signing date uses the
        // current time formatted in Chinese.
        assertTrue(page.contains(server.userServiceUrl() + "assets/img/seal.png"));
        assertTrue(page.contains("签订日期：" + CommonUtils.getCurrentDatetimeChinese(System.currentTimeMillis())));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(contract, R.id.button_sign);
        Intent signIntent = nextStarted(contract);
        assertEquals(SignActivity.class.getName(), signIntent.getComponent().getClassName());
        final SignActivity sign = launch(SignActivity.class, signIntent);
        // The signature pad is the fragment host's first child. Its child 0 is the drawing
        // surface, and its child 1 is a bar whose child 1 is the confirm button, so layout changes
        // break these indexes.
        ViewGroup pad = (ViewGroup) ((ViewGroup) sign.findViewById(R.id.layout_fragment_host)).getChildAt(0);
        View ok = ((ViewGroup) pad.getChildAt(1)).getChildAt(1);
        // Confirming an empty pad shows a toast and keeps the screen open.
        ok.performClick();
        assertEquals("请先在空白处签名", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
        draw(pad.getChildAt(0));
        ok.performClick();
        // After a stroke, confirm finishes the screen with RESULT_OK and a url extra pointing
        // under the server's files/sign- path.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sign.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        Intent signed = shadowOf(sign).getResultIntent();
        assertTrue(signed.getStringExtra("url").startsWith(server.userServiceUrl() + "files/sign-"));

        // Handing the signed result to the contract screen reloads the page with the signature
        // url, disables sign and enables next.
        shadowOf(contract).receiveResult(signIntent, Activity.RESULT_OK, signed);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(signed.getStringExtra("url")));
        assertFalse(contract.findViewById(R.id.button_sign).isEnabled());
        assertTrue(contract.findViewById(R.id.button_sign_next).isEnabled());
        click(contract, R.id.button_sign_next);
        confirm("设备信息提交成功");
        assertTrue(contract.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contract).getResultCode());
        // The server's order for the registration id stores the same signature url.
        Map<String, String> order = server.order(registration.getResult().getId());
        assertEquals(signed.getStringExtra("url"), order.get("signature"));

        // Results travel up the chain: OK from the contract finishes the selector with OK, and OK
        // from the selector finishes the result screen with OK.
        shadowOf(selector).receiveResult(contractIntent, Activity.RESULT_OK, null);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        shadowOf(result).receiveResult(selectorIntent, Activity.RESULT_OK, null);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    }

    /**
     * Builds one stroke from three touch events, down, move and up, 10 ms apart, so the pad counts
     * as signed.
     */
    private static void draw(View pad) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 20, 0));
    }
}
