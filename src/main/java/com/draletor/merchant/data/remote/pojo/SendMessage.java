package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a verification-code request sent through UserService.
 */
public class SendMessage {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
