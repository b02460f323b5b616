/*
 * Carries a response envelope with a status code, a message and one Result holding clean-water
 * totals for three periods: week, month and all time. No logic links the three values; each is
 * stored exactly as set.
 */
package com.draletor.merchant.data.remote.pojo;

public class CleanWaterSurvey {
    private int errcode;

    /**
     * A single object rather than a list, and null until set, so getResult() must be null-checked
     * before any total is read.
     */
    private Result result;

    private String errmsg;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getErrcode() {
        return this.errcode;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return this.result;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return this.errmsg;
    }

    /**
     * Inner class tied to an enclosing CleanWaterSurvey, created in code as survey.new Result().
     */
    public class Result {
        private int weekCleanWaterValue;

        private int monthCleanWaterValue;

        private int totalCleanWaterValue;

        public void setWeekCleanWaterValue(int weekCleanWaterValue) {
            this.weekCleanWaterValue = weekCleanWaterValue;
        }

        public int getWeekCleanWaterValue() {
            return this.weekCleanWaterValue;
        }

        public void setMonthCleanWaterValue(int monthCleanWaterValue) {
            this.monthCleanWaterValue = monthCleanWaterValue;
        }

        public int getMonthCleanWaterValue() {
            return this.monthCleanWaterValue;
        }

        public void setTotalCleanWaterValue(int totalCleanWaterValue) {
            this.totalCleanWaterValue = totalCleanWaterValue;
        }

        public int getTotalCleanWaterValue() {
            return this.totalCleanWaterValue;
        }

    }
}
