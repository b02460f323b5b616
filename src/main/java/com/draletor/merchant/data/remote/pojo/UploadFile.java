package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a file upload; result is the URL the uploaded file is served at.
 */
public class UploadFile {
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
