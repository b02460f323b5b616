package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a verification-code request sent through AppService.
 */
public class SendCode {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
