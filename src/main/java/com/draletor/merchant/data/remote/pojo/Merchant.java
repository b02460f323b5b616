/*
 * Holds a response carrying server status text, an auth URL, the newest app version with its
 * download path and upgrade flag, and a list of merchant-type key/value pairs reached through
 * getResult().getData().getMerchantType(). The envelope and all three inner classes implement
 * Serializable, and each inner instance carries a reference to its enclosing Merchant.
 */
package com.draletor.merchant.data.remote.pojo;

import java.io.Serializable;
import java.util.List;

public class Merchant implements Serializable {
    private long errcode;
    private Result result;
    private String errmsg;

    public void setErrcode(long errcode) {
        this.errcode = errcode;
    }

    public long getErrcode() {
        return this.errcode;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return this.result;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return this.errmsg;
    }

    public class Result implements Serializable {
        private String serverStatus;
        private String authUrl;
        /**
         * A plain long, so comparing it with the installed version is a numeric comparison left to
         * callers; nothing here does it.
         */
        private long latestVersion;
        private String apkDownloadPath;
        /**
         * Held as a long, not a boolean. This class gives its values no meaning, so callers decide
         * which numbers force an upgrade.
         */
        private long isForceUpgrade;
        private Data data;

        public void setServerStatus(String serverStatus) {
            this.serverStatus = serverStatus;
        }

        public String getServerStatus() {
            return this.serverStatus;
        }

        public void setAuthUrl(String authUrl) {
            this.authUrl = authUrl;
        }

        public String getAuthUrl() {
            return this.authUrl;
        }

        public void setLatestVersion(long latestVersion) {
            this.latestVersion = latestVersion;
        }

        public long getLatestVersion() {
            return this.latestVersion;
        }

        public void setApkDownloadPath(String apkDownloadPath) {
            this.apkDownloadPath = apkDownloadPath;
        }

        public String getApkDownloadPath() {
            return this.apkDownloadPath;
        }

        public void setIsForceUpgrade(long isForceUpgrade) {
            this.isForceUpgrade = isForceUpgrade;
        }

        public long getIsForceUpgrade() {
            return this.isForceUpgrade;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public Data getData() {
            return this.data;
        }

    }

    /**
     * Declared beside Result, not inside it, so Data and MerchantType instances are bound to the
     * outer Merchant rather than to the Result that refers to them.
     */
    public class Data implements Serializable {
        private List<MerchantType> merchantType;

        public void setMerchantType(List<MerchantType> merchantType) {
            this.merchantType = merchantType;
        }

        public List<MerchantType> getMerchantType() {
            return this.merchantType;
        }

    }

    /**
     * A key/value pair. The list keeps the order it was set in and nothing here rejects duplicate
     * keys, so lookups by key need a rule for repeats.
     */
    public class MerchantType implements Serializable {
        private long key;
        private String value;

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public void setKey(long key) {
            this.key = key;
        }

        public long getKey() {
            return this.key;
        }

    }
}
