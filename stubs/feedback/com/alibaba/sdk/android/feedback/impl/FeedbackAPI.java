/*
 * Stand-in for Alibaba's feedback SDK (not served by any registry; its service cannot be had).
 * It keeps the app key and the contact, and opening the feedback page only logs the request with
 * the contact. Written from the app's callers; not the maker's code.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FeedbackAPI {
    private static final String TAG = "FeedbackStandIn";
    private static String sAppKey;
    private static String sContact;

    public static void initAnnoy(Application application, String appKey) {
        sAppKey = appKey;
    }

    public static void setCustomContact(String contact, boolean hide) {
        sContact = contact;
    }

    public static void openFeedbackActivity(Context context) {
        Log.i(TAG, "feedback page requested, app key " + sAppKey + ", contact " + sContact);
    }
}
