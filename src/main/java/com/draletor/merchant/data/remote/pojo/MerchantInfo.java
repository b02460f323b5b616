/*
 * Holds one merchant's full account record as a response envelope: an error code, a message, and a
 * Result with login, identity, collector and oil-company links, barrel counts, contact, location,
 * account totals and waste weights. Both the envelope and Result implement Serializable, and
 * Result keeps a reference to its enclosing MerchantInfo, so serializing either writes both. Most
 * setters take the same type as their field; three take an int and widen it into a long field.
 */
package com.draletor.merchant.data.remote.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes whenever fields change, and copies
 * serialized under the old shape fail to deserialize.
 */
public class MerchantInfo implements Serializable {
    private long errcode;
    /**
     * Null until set; callers must check it before reading any merchant field.
     */
    private Result result;
    private String errmsg;

    /**
     * Takes an int while the field and getter are long; the value is widened, so only codes within
     * int range can be set here.
     */
    public void setErrcode(int errcode) {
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
     * Non-static inner class, created in code only as info.new Result(). The reference it keeps to
     * its MerchantInfo is why that outer class must also be Serializable.
     */
    public class Result implements Serializable {
      private long  merchantID;
      private String  merchantAccount;
      private String  merchantPwd;
      private String  merchantName;
      private String  merchantLogo;
      private String  merchantType;
      /**
       * Oil type and merchant type are both free text; no enum or allowed-value check applies
       * here.
       */
      private String  oilType;
      /**
       * The collector link is split into an ID and a name. The ID is a String here, while the
       * oil-company ID below is a long.
       */
      private String  merchantGatherID;
      private String  merchantGatherName;
      /**
       * The oil company is kept as both a numeric ID and a display name; nothing here keeps the
       * two consistent.
       */
      private long  merchantOilCompanyID;
      private String  merchantOilCompanyName;

      /**
       * The device ID is a String held as received; nothing here validates its format.
       */
      private String  merchantDeviceID;
      /**
       * The two barrel counts are held separately. No check keeps fullBarrelNm at or below
       * totalBarrelNm, so a fill ratio computed from them must guard against a zero total.
       */
      private long  totalBarrelNm;
      private long fullBarrelNm;
      private long  merchantOilWeight;
      private String  merchantContact;
      private String  merchantEmail;
      private String  merchantPhone;
      /**
       * Coordinates are Strings and need parsing, with handling for null or malformed text.
       */
      private String  merchantLongitude;
      private String  merchantLatitude;
      /**
       * Province, city and area are separate free-text fields alongside the numeric areaId; this
       * class does not derive one from another.
       */
      private String  province;
      private String  city;
      private String  area;
      private String  merchantAddress;
      /**
       * All money and quantity totals are raw longs that default to 0, so an absent value reads
       * the same as a real zero.
       */
      private long merchantBalance;
      private long totalIncome;
      private long cleanWater;
      private long points;
      /**
       * The bank card ID is kept as received, with no masking or formatting applied here.
       */
      private String bankCardID;
      private long price;
      private long createtimestamp;
      private long areaId;
      /**
       * Both waste weights also default to 0 when unset. They are independent values; no
       * difference or ratio is computed here.
       */
      private long  wasteWeight;
      private long  reducedWasteWeight;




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

        public void setMerchantPwd(String merchantPwd) {
            this.merchantPwd = merchantPwd;
        }

        public String getMerchantPwd() {
            return this.merchantPwd;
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

        public void setOilType(String oilType) {
            this.oilType = oilType;
        }

        public String getOilType() {
            return this.oilType;
        }

        public void setMerchantGatherID(String merchantGatherID) {
            this.merchantGatherID = merchantGatherID;
        }

        public String getMerchantGatherID() {
            return this.merchantGatherID;
        }

        public void setMerchantGatherName(String merchantGatherName) {
            this.merchantGatherName = merchantGatherName;
        }

        public String getMerchantGatherName() {
            return this.merchantGatherName;
        }

        public void setMerchantOilCompanyID(long merchantOilCompanyID) {
            this.merchantOilCompanyID = merchantOilCompanyID;
        }

        public long getMerchantOilCompanyID() {
            return this.merchantOilCompanyID;
        }

        public void setMerchantOilCompanyName(String merchantOilCompanyName) {
            this.merchantOilCompanyName = merchantOilCompanyName;
        }

        public String getMerchantOilCompanyName() {
            return this.merchantOilCompanyName;
        }

        public void setMerchantDeviceID(String merchantDeviceID) {
            this.merchantDeviceID = merchantDeviceID;
        }

        public String getMerchantDeviceID() {
            return this.merchantDeviceID;
        }

        public void setTotalBarrelNm(long totalBarrelNm) {
            this.totalBarrelNm = totalBarrelNm;
        }

        public long getTotalBarrelNm() {
            return this.totalBarrelNm;
        }

        public void setFullBarrelNm(long fullBarrelNm) {
            this.fullBarrelNm = fullBarrelNm;
        }

        public long getFullBarrelNm() {
            return this.fullBarrelNm;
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

        public void setProvince(String province) {
            this.province = province;
        }

        public String getProvince() {
            return this.province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity() {
            return this.city;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getArea() {
            return this.area;
        }

        public void setMerchantAddress(String merchantAddress) {
            this.merchantAddress = merchantAddress;
        }

        public String getMerchantAddress() {
            return this.merchantAddress;
        }

        /**
         * Takes an int and widens it into the long balance, so a value such as 3000000000 cannot
         * be passed through this setter even though the getter returns long.
         */
        public void setMerchantBalance(int merchantBalance) {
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

        /**
         * Also takes an int, so a value set here stays within int range even though
         * getCreatetimestamp returns long.
         */
        public void setCreatetimestamp(int createtimestamp) {
            this.createtimestamp = createtimestamp;
        }

        public long getCreatetimestamp() {
            return this.createtimestamp;
        }

        public void setAreaId(long areaId) {
            this.areaId = areaId;
        }

        public long getAreaId() {
            return this.areaId;
        }

        public void setWasteWeight(long wasteWeight) {
            this.wasteWeight = wasteWeight;
        }

        public long getWasteWeight() {
            return this.wasteWeight;
        }

        public void setReducedWasteWeight(long reducedWasteWeight) {
            this.reducedWasteWeight = reducedWasteWeight;
        }

        public long getReducedWasteWeight() {
            return this.reducedWasteWeight;
        }

    }
}
