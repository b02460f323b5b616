/*
 * Ping reply with only errcode and errmsg; nothing else is parsed.
 */
package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a ping.
 */
public class Ping {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
