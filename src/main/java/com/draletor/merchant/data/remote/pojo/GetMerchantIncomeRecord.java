/*
 * Holds an income-history response: an error code, a message, and a Result that wraps a list of
 * Records entries. An entry is reached through getResult().getRecords().get(i), and either step
 * can return null because no field is initialized. Every numeric field is long; only recordID is a
 * String.
 */
package com.draletor.merchant.data.remote.pojo;

import java.util.List;

public class GetMerchantIncomeRecord {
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

    public class Result {
        /**
         * Public as well as exposed through the accessors, so other code may read or replace the
         * list directly.
         */
        public List<Records> records;

        public void setRecords(List<Records> records) {
            this.records = records;
        }

        public List<Records> getRecords() {
            return this.records;
        }

    }

    /**
     * Declared beside Result rather than inside it, so each Records instance is bound to the
     * enclosing GetMerchantIncomeRecord, not to the Result whose list holds it.
     */
    public class Records {
        /**
         * A String here, whereas the clean-water entries use an int ID, so IDs from the two
         * sources cannot be compared without conversion.
         */
        private String recordID;

        /**
         * A bare number; no constants or checks in this class restrict which values it may take.
         */
        private long type;

        private long recordTimestamp;

        private long gatherID;

        private String gatherPhone;

        private String gatherName;

        private long oilWeight;

        private long totalPrice;

        private long bonus;

        public void setRecordID(String recordID) {
            this.recordID = recordID;
        }

        public String getRecordID() {
            return this.recordID;
        }

        public void setType(long type) {
            this.type = type;
        }

        public long getType() {
            return this.type;
        }

        public void setRecordTimestamp(long recordTimestamp) {
            this.recordTimestamp = recordTimestamp;
        }

        public long getRecordTimestamp() {
            return this.recordTimestamp;
        }

        public void setGatherID(long gatherID) {
            this.gatherID = gatherID;
        }

        public long getGatherID() {
            return this.gatherID;
        }

        public void setGatherPhone(String gatherPhone) {
            this.gatherPhone = gatherPhone;
        }

        public String getGatherPhone() {
            return this.gatherPhone;
        }

        public void setGatherName(String gatherName) {
            this.gatherName = gatherName;
        }

        public String getGatherName() {
            return this.gatherName;
        }

        public void setOilWeight(long oilWeight) {
            this.oilWeight = oilWeight;
        }

        public long getOilWeight() {
            return this.oilWeight;
        }

        public void setTotalPrice(long totalPrice) {
            this.totalPrice = totalPrice;
        }

        public long getTotalPrice() {
            return this.totalPrice;
        }

        public void setBonus(long bonus) {
            this.bonus = bonus;
        }

        public long getBonus() {
            return this.bonus;
        }

    }
}
