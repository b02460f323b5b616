/*
 * Stand-in for the JPush Android SDK (the SDK and its push server cannot be had here). It keeps
 * the stopped/running state and the alias in memory and answers the alias callback at once; no
 * push message is ever received from a server. The action and extra names are the ones the SDK
 * documents, so the manifest's intent filter for JPushReceiver matches what the SDK broadcasts.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String TAG = "JPushStandIn";
    private static boolean sDebug;
    private static boolean sStopped = true;
    private static String sAlias;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        sStopped = false;
        if (sDebug) Log.d(TAG, "init");
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        if (sDebug) Log.d(TAG, "alias set: " + alias);
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
