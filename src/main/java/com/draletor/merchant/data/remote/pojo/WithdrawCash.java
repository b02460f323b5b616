/*
 * Holds the reply to a cash withdrawal: an integer error code, an error message and a nested
 * Result whose only field is a withdrawal stub ID. All members are plain getters and setters.
 */
package com.draletor.merchant.data.remote.pojo;

public class WithdrawCash {

    private int errcode;
    private String errmsg;
    private Result result;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public class Result {

        /**
         * Kept as a String, so the ID text is returned exactly as it was set.
         */
        private String withdrawstubID;

        public void setWithdrawstubID(String withdrawstubID) {
            this.withdrawstubID = withdrawstubID;
        }

        public String getWithdrawstubID() {
            return withdrawstubID;
        }
    }
}
