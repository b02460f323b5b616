package com.draletor.merchant.data.remote.pojo;

import java.io.Serializable;

/**
 * Envelope of a merchant registration. It is kept in Persistent, so it and its Result are Serializable.
 */
public class RegisterMerchant implements Serializable {
    private int errcode;
    private String errmsg;
    private Result result;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Result getResult() {
        return result;
    }

    public class Result implements Serializable {
        private long id;
        private String merchantName;

        public long getId() {
            return id;
        }

        public String getMerchantName() {
            return merchantName;
        }
    }
}
