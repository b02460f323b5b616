/*
 * Login reply read by the login screen: on errcode 0 the nested result holds the access token,
 * which is then saved and used for later calls.
 */
package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a login; its Result carries the access token.
 */
public class NewLogin {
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
