/*
 * One page of withdraw history: each Result is one withdrawal with its stub id, amount, state, and
 * creation and modification times, with errcode and errmsg reporting the outcome.
 */
package com.draletor.merchant.data.remote.pojo;

import java.util.List;

/**
 * Envelope of a page of withdraw stubs: cash in cents, state as WithdrawRecordFragment's STATUS_ values, times in ms.
 */
public class WithdrawStubList {
    private int errcode;
    private String errmsg;
    private List<Result> result;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<Result> getResult() {
        return result;
    }

    public class Result {
        private String stubId;
        /**
         * Amount in cents: 1250 means 12.50 in whole units.
         */
        private long cash;
        private int state;
        private long createTime;
        private long modifyTime;

        public String getStubId() {
            return stubId;
        }

        public long getCash() {
            return cash;
        }

        public int getState() {
            return state;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getModifyTime() {
            return modifyTime;
        }
    }
}
