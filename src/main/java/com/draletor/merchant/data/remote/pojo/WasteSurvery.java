/*
 * Holds a reply summarising waste figures: an integer error code, an error message and a single
 * nested Result. The Result keeps six long totals, waste and reduced waste for the week, the month
 * and all time, each behind its own plain getter and setter. Nothing here computes the totals or
 * checks them against each other, so a week figure is stored even if it exceeds the month figure,
 * and unset values read 0.
 */
package com.draletor.merchant.data.remote.pojo;

public class WasteSurvery {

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

    /**
     * A non-static inner class, so a Result exists only alongside an enclosing WasteSurvery.
     */
    public class Result {

        /**
         * Fields are not grouped by period; the getter and setter pairs below follow this same
         * order.
         */
        private long monthReducedWasteValue;
        private long totalReducedWasteValue;
        private long monthWasteValue;
        private long weekWasteValue;
        private long totalWasteValue;
        private long weekReducedWasteValue;

        public void setMonthReducedWasteValue(long monthReducedWasteValue) {
            this.monthReducedWasteValue = monthReducedWasteValue;
        }

        public long getMonthReducedWasteValue() {
            return monthReducedWasteValue;
        }

        public void setTotalReducedWasteValue(long totalReducedWasteValue) {
            this.totalReducedWasteValue = totalReducedWasteValue;
        }

        public long getTotalReducedWasteValue() {
            return totalReducedWasteValue;
        }

        public void setMonthWasteValue(long monthWasteValue) {
            this.monthWasteValue = monthWasteValue;
        }

        public long getMonthWasteValue() {
            return monthWasteValue;
        }

        public void setWeekWasteValue(long weekWasteValue) {
            this.weekWasteValue = weekWasteValue;
        }

        public long getWeekWasteValue() {
            return weekWasteValue;
        }

        public void setTotalWasteValue(long totalWasteValue) {
            this.totalWasteValue = totalWasteValue;
        }

        public long getTotalWasteValue() {
            return totalWasteValue;
        }

        public void setWeekReducedWasteValue(long weekReducedWasteValue) {
            this.weekReducedWasteValue = weekReducedWasteValue;
        }

        public long getWeekReducedWasteValue() {
            return weekReducedWasteValue;
        }
    }
}
