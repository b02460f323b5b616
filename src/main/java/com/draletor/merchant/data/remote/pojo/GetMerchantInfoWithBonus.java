/*
 * Holds one merchant's profile as a response envelope: an error code, a message, and a Result with
 * identity, contact, location, account totals and bonus figures. Both the envelope and Result
 * implement Serializable, so the whole object graph can be written out with Java serialization.
 * Values are stored and returned unchanged, and no field is derived from another inside this
 * class.
 */
package com.draletor.merchant.data.remote.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes it and makes previously serialized copies unreadable.
 */
public class GetMerchantInfoWithBonus implements Serializable {
    private long errcode;

    /**
     * Null until set; every profile field is read through getResult(), so callers must check it
     * first.
     */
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

    /**
     * As a non-static inner class it holds a reference to the enclosing envelope. Serializing a
     * Result on its own therefore also serializes that envelope, which works only because the
     * outer class is Serializable too.
     */
    public class Result implements Serializable {
        private long merchantID;

        private String merchantAccount;

        private String merchantName;

        private String merchantLogo;

        private String merchantType;

        /**
         * A plain long that defaults to 0, so a missing value and a real zero look the same to
         * callers.
         */
        private long merchantOilWeight;

        private String merchantContact;

        private String merchantEmail;

        private String merchantPhone;

        /**
         * Coordinates are held as Strings, so any map or distance code has to parse them and
         * handle null or malformed text.
         */
        private String merchantLongitude;

        private String merchantLatitude;

        private String merchantAddress;

        /**
         * Balance, income, bonus, clean water, points and price are raw longs. This class applies
         * no unit, scale or sign check, so the getters return whatever was set.
         */
        private long merchantBalance;

        private long totalIncome;

        /**
         * Held separately from totalIncome; nothing here adds the two together, so a combined
         * figure must be computed by the caller.
         */
        private long bonus;

        private long cleanWater;

        private long points;

        /**
         * Kept as received; no masking or formatting is applied here.
         */
        private String bankCardID;

        private long price;

        /**
         * Spelled createtimestamp in lowercase, and the accessors follow that spelling, so any
         * name-based mapping must use this exact key.
         */
        private long createtimestamp;

        /**
         * These three fields, together with bonus, are the only ones here that MerchantInfo.Result
         * lacks; the rest of the profile matches field for field.
         */
        private long avgWeight;

        private long bonusPrice;

        private long bonusWeight;

        public void setMerchantID(long merchantID) {
            this.merchantID = merchantID;
        }

        public long getMerchantID() {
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

        public void setMerchantLogo(String merchantLogo) {
            this.merchantLogo = merchantLogo;
        }

        public String getMerchantLogo() {
            return this.merchantLogo;
        }

        public void setMerchantType(String merchantType) {
            this.merchantType = merchantType;
        }

        public String getMerchantType() {
            return this.merchantType;
        }

        public void setMerchantOilWeight(long merchantOilWeight) {
            this.merchantOilWeight = merchantOilWeight;
        }

        public long getMerchantOilWeight() {
            return this.merchantOilWeight;
        }

        public void setMerchantContact(String merchantContact) {
            this.merchantContact = merchantContact;
        }

        public String getMerchantContact() {
            return this.merchantContact;
        }

        public void setMerchantEmail(String merchantEmail) {
            this.merchantEmail = merchantEmail;
        }

        public String getMerchantEmail() {
            return this.merchantEmail;
        }

        public void setMerchantPhone(String merchantPhone) {
            this.merchantPhone = merchantPhone;
        }

        public String getMerchantPhone() {
            return this.merchantPhone;
        }

        public void setMerchantLongitude(String merchantLongitude) {
            this.merchantLongitude = merchantLongitude;
        }

        public String getMerchantLongitude() {
            return this.merchantLongitude;
        }

        public void setMerchantLatitude(String merchantLatitude) {
            this.merchantLatitude = merchantLatitude;
        }

        public String getMerchantLatitude() {
            return this.merchantLatitude;
        }

        public void setMerchantAddress(String merchantAddress) {
            this.merchantAddress = merchantAddress;
        }

        public String getMerchantAddress() {
            return this.merchantAddress;
        }

        public void setMerchantBalance(long merchantBalance) {
            this.merchantBalance = merchantBalance;
        }

        public long getMerchantBalance() {
            return this.merchantBalance;
        }

        public void setTotalIncome(long totalIncome) {
            this.totalIncome = totalIncome;
        }

        public long getTotalIncome() {
            return this.totalIncome;
        }

        public void setBonus(long bonus) {
            this.bonus = bonus;
        }

        public long getBonus() {
            return this.bonus;
        }

        public void setCleanWater(long cleanWater) {
            this.cleanWater = cleanWater;
        }

        public long getCleanWater() {
            return this.cleanWater;
        }

        public void setPoints(long points) {
            this.points = points;
        }

        public long getPoints() {
            return this.points;
        }

        public void setBankCardID(String bankCardID) {
            this.bankCardID = bankCardID;
        }

        public String getBankCardID() {
            return this.bankCardID;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public long getPrice() {
            return this.price;
        }

        public void setCreatetimestamp(long createtimestamp) {
            this.createtimestamp = createtimestamp;
        }

        public long getCreatetimestamp() {
            return this.createtimestamp;
        }

        public void setAvgWeight(long avgWeight) {
            this.avgWeight = avgWeight;
        }

        public long getAvgWeight() {
            return this.avgWeight;
        }

        public void setBonusPrice(long bonusPrice) {
            this.bonusPrice = bonusPrice;
        }

        public long getBonusPrice() {
            return this.bonusPrice;
        }

        public void setBonusWeight(long bonusWeight) {
            this.bonusWeight = bonusWeight;
        }

        public long getBonusWeight() {
            return this.bonusWeight;
        }

    }
}
