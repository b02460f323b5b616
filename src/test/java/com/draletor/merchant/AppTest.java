package com.draletor.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.Login;
import com.draletor.merchant.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh App on the stub backend, reset to its seed, with the app's
 * process-wide state (Persistent, EventDispatcher) as at a first start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String DEMO = "13800000001";
    static final String DEMO_PASSWORD = "demo1234";
    static final String OTHER = "13900000002";
    static final String OTHER_PASSWORD = "demo5678";
    static final String NEW_SHOP = "13700000003";
    static final String NEW_SHOP_PASSWORD = "new0000";
    static final String SALT = "PASSWORD_SALT_PLACEHOLDER";

    protected StubServer server;
    protected App app;
    private final List<ActivityController<?>> mLaunched = new ArrayList<>();
    private final List<Throwable> mCrashes = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = Backend.start();
        app = (App) RuntimeEnvironment.getApplication();
        Field instance = Persistent.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Persistent.getInstance(app);
        Field listeners = EventDispatcher.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(EventDispatcher.getInstance())).clear();
        // What reaches the main thread's handler would end the app on a device.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                mCrashes.add(e);
            }
        });
    }

    /** What the login screen leaves behind, reached directly: area service, token, account. */
    protected void loginAs(String account, String password) throws Exception {
        String area = UserService.Factory.getInstance().getArea("merchant", account).toBlocking().first().getResult();
        AppService.Factory.setServiceUrl(app, area);
        String hash = CommonUtils.md5(password + SALT);
        Login login = AppService.Factory.getInstance(app).loginSync(account, hash).execute().body();
        if (login.getErrcode() != 0) throw new AssertionError("login refused: " + login.getErrmsg());
        String token = login.getResult().getAccessToken();
        app.setCurrentToken(token);
        Persistent persistent = Persistent.getInstance();
        persistent.userName = account;
        persistent.encryptedPassword = hash;
        persistent.token = token;
        app.freshLogged = true;
    }

    /** Loads the merchant settings, as the login screen does at start. */
    protected void loadMerchantSettings() {
        Persistent.getInstance().merchant = UserService.Factory.getInstance().merchant().toBlocking().first();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mLaunched.add(controller);
        return controller.setup().get();
    }

    /**
     * Closes what the test opened, so that answers still on their way reach no screen, and fails
     * the test if the app crashed.
     */
    @After
    public void closeActivities() {
        for (ActivityController<?> controller : mLaunched) {
            controller.pause().stop().destroy();
        }
        if (!mCrashes.isEmpty()) throw new AssertionError("the app crashed", mCrashes.get(0));
    }

    protected static void idleUntil(Callable<Boolean> condition) {
        Backend.idleUntil(condition);
    }

    /** Waits for the activity to start another one, and returns its intent. */
    protected static Intent nextStarted(final Activity activity) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for a dialog that shows this title or message, and returns it. */
    protected static Dialog dialogShowing(final String text) {
        try {
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    return d != null && d.isShowing() && (text.equals(title(d)) || text.equals(message(d)));
                }
            });
        } catch (AssertionError e) {
            Dialog d = ShadowDialog.getLatestDialog();
            throw new AssertionError("no dialog shows \"" + text + "\"; the latest: "
                    + (d == null ? null : title(d) + " / " + message(d) + " / showing " + d.isShowing()));
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the dialog that shows this text. */
    protected static void confirm(String message) {
        final AlertDialog dialog = (AlertDialog) dialogShowing(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    protected static String message(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static String title(Dialog dialog) {
        View title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title instanceof TextView ? ((TextView) title).getText().toString() : null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static boolean visible(final Activity activity, final int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Whether the list's adapter holds this many rows, headers and footers aside. */
    protected static Callable<Boolean> listHolds(final ListView list, final int rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        };
    }

    /** The address of a port on this machine that nothing listens on: each request to it fails. */
    protected static String closedAddress() throws IOException {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        return "http://127.0.0.1:" + closed.getLocalPort() + "/";
    }

    /**
     * Binds the row three from the end of a first page of 20 twice, as scrolling back and forth
     * before the next page comes does, and checks that the next page is appended once.
     */
    protected static void nextPageComesOnce(final ListView list, final int rows) {
        for (int i = 0; i < 2; i++) list.getAdapter().getView(list.getHeaderViewsCount() + 17, null, list);
        idleUntil(listHolds(list, rows));
        Backend.idleFor(300);
        assertEquals(rows, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** Waits until the view with this id is on screen. */
    protected static void idleUntilShown(final Activity activity, final int id) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visible(activity, id);
            }
        });
    }
}
