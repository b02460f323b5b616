package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a rule text; result is the text itself.
 */
public class RuleDes {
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
