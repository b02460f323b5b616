package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a client message report.
 */
public class Message {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
