package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a password change: only the error code and message are read.
 */
public class ChangePwd {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
