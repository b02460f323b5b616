/*
 * Keeps login credentials, merchant records and timer timestamps in one serializable singleton,
 * stored in ACache under a single key. getInstance(Application) must run first: it loads the
 * cached copy or creates an empty one, and it remembers the Application that persist and clear
 * write through. Fields are public, and edits stay in memory until persist() saves the whole
 * object.
 */
package com.draletor.merchant;

import android.app.Application;

import com.draletor.merchant.data.local.pojo.ContractInfo;
import com.draletor.merchant.data.remote.pojo.GetMerchantInfoWithBonus;
import com.draletor.merchant.data.remote.pojo.Merchant;
import com.draletor.merchant.data.remote.pojo.RegisterMerchant;
import com.draletor.merchant.util.ACache;

import java.io.Serializable;

public class Persistent implements Serializable {

    public String userName;
    public String encryptedPassword;
    public String token;

    public Merchant merchant;
    public GetMerchantInfoWithBonus merchantInfo;
    public RegisterMerchant registerMerchant;
    public ContractInfo contractInfo;

    public long forgetPasswordTimerTimestamp;

    public long registerTimerTimestamp;

    public String appServiceUrl;

    private static Persistent sInstance;

    private static final String KEY_PERSISTENT = "key_persistent";

    private static Application sApp;

    public static synchronized Persistent getInstance(Application app) {
        if (sInstance == null) {
            sInstance = (Persistent) ACache.get(app).getAsObject(KEY_PERSISTENT);
        }
        // Covers both a first launch and a cache lookup that yields nothing.
        if (sInstance == null) {
            sInstance = new Persistent();
        }
        // Reassigned on every call, so later writes use the most recent Application.
        sApp = app;
        return sInstance;
    }

    public static synchronized Persistent getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("Need call getInstance(Application app) before call this method");
        }
        return sInstance;
    }

    private Persistent() {
    }

    public boolean persist() {
        ACache.get(sApp).put(KEY_PERSISTENT, this);
        return true;
    }

    /**
     * Callers that still hold the old instance keep seeing its data, so they must call
     * getInstance() again.
     */
    public boolean clear() {
        // Both the stored copy and the shared instance become empty.
        sInstance = new Persistent();
        ACache.get(sApp).put(KEY_PERSISTENT, sInstance);
        return true;
    }
}
