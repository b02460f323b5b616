/*
 * Maintainer contact reply: errcode and errmsg report the outcome, and result.phone holds the
 * number to reach the maintainer.
 */
package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope with the phone number of the merchant's maintainer.
 */
public class GetMaintainerInfo {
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

    public class Result {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
