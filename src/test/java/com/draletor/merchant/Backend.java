package com.draletor.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.UserService;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The host's part around the app: the stub backend, and the main looper idled while the app's
 * requests run on their io threads.
 */
public final class Backend {
    private static StubServer sServer;

    private Backend() {
    }

    /**
     * The one stub server of this test JVM, reset to its seed (the app's UserService keeps the
     * base address it was first built with), with the app's services pointed at it.
     */
    public static synchronized StubServer start() throws IOException {
        if (sServer == null) {
            sServer = StubServer.start();
        } else {
            sServer.reset();
        }
        UserService.Factory.URL_USER_SERVICE_BASE = sServer.userServiceUrl();
        AppService.Factory.releaseService();
        return sServer;
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper for a while, so that requests that should not change anything end. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
