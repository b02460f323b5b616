/*
 * Holds an update-check reply: an integer error code, an error message and a nested Result with
 * the newest version string, a download path and an integer upgrade flag. All members are plain
 * getters and setters with no checks, so unset fields read 0 or null.
 */
package com.draletor.merchant.data.remote.pojo;

public class UpdateInfo {

    private int errcode;
    private String errmsg;
    private Result result;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return errmsg;
    }

    /**
     * Result is a non-static inner class, so each instance belongs to an enclosing UpdateInfo.
     */
    public class Result {

        private String latestVersion;
        private String downloadPath;
        private int forceUpgrade;

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setForceUpgrade(int forceUpgrade) {
            this.forceUpgrade = forceUpgrade;
        }

        public int getForceUpgrade() {
            return forceUpgrade;
        }
    }
}
