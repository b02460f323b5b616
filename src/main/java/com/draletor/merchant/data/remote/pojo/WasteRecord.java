/*
 * Holds a reply listing waste records: an integer error code, an error message and a list of
 * nested Result entries. Each entry keeps one record's ID and timestamp, the merchant's ID,
 * account and name, and two long weights, one for waste and one for reduced waste. Every member is
 * a plain getter or setter that stores what it gets without checks, so unset numbers read 0 and
 * unset strings or the list read null.
 */
package com.draletor.merchant.data.remote.pojo;

import java.util.List;

public class WasteRecord {

    private int errcode;
    private String errmsg;
    /**
     * The list is stored and returned as the same reference, so changes a caller makes through
     * getResult show up here; it stays null until setResult is called.
     */
    private List<Result> result;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return errmsg;
    }

    /**
     * A non-static inner class: each entry belongs to an enclosing WasteRecord instance.
     */
    public class Result {

        private long recordID;
        private long recordTimestamp;
        private long merchantID;
        private String merchantAccount;
        private String merchantName;
        /**
         * Both weights are whole longs; no unit or scale is applied in this class.
         */
        private long wasteWeight;
        private long reducedWasteWeight;

        public void setRecordID(long recordID) {
            this.recordID = recordID;
        }

        public long getRecordID() {
            return recordID;
        }

        public void setRecordTimestamp(long recordTimestamp) {
            this.recordTimestamp = recordTimestamp;
        }

        public long getRecordTimestamp() {
            return recordTimestamp;
        }

        public void setMerchantID(long merchantID) {
            this.merchantID = merchantID;
        }

        public long getMerchantID() {
            return merchantID;
        }

        public void setMerchantAccount(String merchantAccount) {
            this.merchantAccount = merchantAccount;
        }

        public String getMerchantAccount() {
            return merchantAccount;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setWasteWeight(long wasteWeight) {
            this.wasteWeight = wasteWeight;
        }

        public long getWasteWeight() {
            return wasteWeight;
        }

        public void setReducedWasteWeight(long reducedWasteWeight) {
            this.reducedWasteWeight = reducedWasteWeight;
        }

        public long getReducedWasteWeight() {
            return reducedWasteWeight;
        }
    }
}
