/*
 * Carries a response envelope with a status code, a message and a list of per-merchant clean-water
 * entries. Each entry is a Result bound to its enclosing record. Values move in only through
 * setters and out only through getters, and nothing is computed or checked.
 */
package com.draletor.merchant.data.remote.pojo;

import java.util.List;

public class CleanWaterRecord {
    /**
     * Stored as int here, while several sibling envelopes use long for the same code.
     */
    private int errcode;

    /**
     * Has no initializer, so it stays null until setResult is called; code iterating it must
     * handle null as well as an empty list.
     */
    private List<Result> result;

    private String errmsg;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getErrcode() {
        return this.errcode;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public List<Result> getResult() {
        return this.result;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return this.errmsg;
    }

    /**
     * As a non-static inner class, code can only create one as record.new Result(), and each
     * instance keeps a hidden reference to its enclosing CleanWaterRecord.
     */
    public class Result {
        private int recordID;

        private long recordTimestamp;

        private int merchantID;

        private String merchantAccount;

        private String merchantName;

        /**
         * Held as int, so a weight outside the int range cannot be represented here.
         */
        private int cleanWaterWeight;

        public void setRecordID(int recordID) {
            this.recordID = recordID;
        }

        public int getRecordID() {
            return this.recordID;
        }

        public void setRecordTimestamp(long recordTimestamp) {
            this.recordTimestamp = recordTimestamp;
        }

        public long getRecordTimestamp() {
            return this.recordTimestamp;
        }

        public void setMerchantID(int merchantID) {
            this.merchantID = merchantID;
        }

        public int getMerchantID() {
            return this.merchantID;
        }

        public void setMerchantAccount(String merchantAccount) {
            this.merchantAccount = merchantAccount;
        }

        public String getMerchantAccount() {
            return this.merchantAccount;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMerchantName() {
            return this.merchantName;
        }

        public void setCleanWaterWeight(int cleanWaterWeight) {
            this.cleanWaterWeight = cleanWaterWeight;
        }

        public int getCleanWaterWeight() {
            return this.cleanWaterWeight;
        }

    }
}
