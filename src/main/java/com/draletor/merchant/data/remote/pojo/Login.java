package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a login made to renew the token; its Result carries the new access token.
 */
public class Login {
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
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
