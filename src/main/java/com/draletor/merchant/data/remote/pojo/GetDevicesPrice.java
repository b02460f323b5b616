package com.draletor.merchant.data.remote.pojo;

/**
 * Envelope of a price quote: price in cents, the same amount written in Chinese capitals, and the server time in ms.
 */
public class GetDevicesPrice {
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
        private long price;
        private String chinesePrice;
        private long timestamp;

        public long getPrice() {
            return price;
        }

        public String getChinesePrice() {
            return chinesePrice;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
