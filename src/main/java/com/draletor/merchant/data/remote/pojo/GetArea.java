package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of the area look-up; result is the base URL of the AppService for the account's area.
 */
public class GetArea {
    private int errcode;
    private String errmsg;
    private String result;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getResult() {
        return result;
    }
}
