/*
 * Holds a record-list response mapped with Gson annotations: a boxed error code, a message, and a
 * list of Result entries for collection events with collector, merchant, barrel count, oil weight
 * and price. Every field uses a wrapper or reference type, so a key missing from the JSON leaves
 * its field null instead of 0.
 */
package com.draletor.merchant.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Record {
    @Expose
    @SerializedName("errcode")
    private Long errcode;

    /**
     * Starts as an empty list, so an instance made with the no-arg constructor that never receives
     * a result value returns an empty list rather than null; setResult(null) can still make it
     * null.
     */
    @Expose
    @SerializedName("result")
    private List<Result> result = new ArrayList<>();

    @Expose
    @SerializedName("errmsg")
    private String errmsg;


    /**
     * Returns a Long that may be null, so unboxing it, as in getErrcode() == 0, throws a
     * NullPointerException when the code was absent.
     */
    public Long getErrcode() {
        return errcode;
    }


    public void setErrcode(Long errcode) {
        this.errcode = errcode;
    }


    public List<Result> getResult() {
        return result;
    }


    public void setResult(List<Result> result) {
        this.result = result;
    }


    public String getErrmsg() {
        return errmsg;
    }


    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public class Result {
        @Expose
        @SerializedName("recordID")
        private Long recordID;
        /**
         * Both time fields are Strings, unlike the long timestamps in the other record classes, so
         * sorting or date math needs parsing first. Nothing here links recordTime to
         * recordTimestamp.
         */
        @Expose
        @SerializedName("recordTime")
        private String recordTime;
        @Expose
        @SerializedName("gatherID")
        private Long gatherID;
        @Expose
        @SerializedName("gatherPhone")
        private String gatherPhone;
        @Expose
        @SerializedName("gatherName")
        private String gatherName;
        @Expose
        @SerializedName("merchantID")
        private Long merchantID;
        @Expose
        @SerializedName("merchantName")
        private String merchantName;
        /**
         * Boxed like every count here, so it is null when absent, and callers summing barrels or
         * weights must skip nulls or give them a default.
         */
        @Expose
        @SerializedName("barrelNm")
        private Long barrelNm;
        @Expose
        @SerializedName("oilWeight")
        private Long oilWeight;
        @Expose
        @SerializedName("recordTimestamp")
        private String recordTimestamp;
        @Expose
        @SerializedName("totalPrice")
        private Long totalPrice;

        public Long getRecordID() {
            return recordID;
        }


        public void setRecordID(Long recordID) {
            this.recordID = recordID;
        }


        public String getRecordTime() {
            return recordTime;
        }


        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }


        public Long getGatherID() {
            return gatherID;
        }


        public void setGatherID(Long gatherID) {
            this.gatherID = gatherID;
        }


        public String getGatherPhone() {
            return gatherPhone;
        }


        public void setGatherPhone(String gatherPhone) {
            this.gatherPhone = gatherPhone;
        }


        public String getGatherName() {
            return gatherName;
        }


        public void setGatherName(String gatherName) {
            this.gatherName = gatherName;
        }


        public Long getMerchantID() {
            return merchantID;
        }


        public void setMerchantID(Long merchantID) {
            this.merchantID = merchantID;
        }


        public String getMerchantName() {
            return merchantName;
        }


        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }


        public Long getBarrelNm() {
            return barrelNm;
        }


        public void setBarrelNm(Long barrelNm) {
            this.barrelNm = barrelNm;
        }


        public Long getOilWeight() {
            return oilWeight;
        }


        public void setOilWeight(Long oilWeight) {
            this.oilWeight = oilWeight;
        }


        public String getRecordTimestamp() {
            return recordTimestamp;
        }


        public void setRecordTimestamp(String recordTimestamp) {
            this.recordTimestamp = recordTimestamp;
        }


        public Long getTotalPrice() {
            return totalPrice;
        }


        public void setTotalPrice(Long totalPrice) {
            this.totalPrice = totalPrice;
        }
    }
}
