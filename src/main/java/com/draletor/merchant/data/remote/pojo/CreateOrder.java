package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of an order submission: only the error code and message are read.
 */
public class CreateOrder {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
