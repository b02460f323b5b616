/*
 * Device catalogue reply as parsed from JSON: errcode and errmsg report the outcome, and result
 * lists the devices, each with code, name, image, scope and description.
 */
package com.draletor.merchant.data.remote.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope of the device catalogue. A Result travels as a Serializable intent extra, so both classes are Serializable.
 */
public class GetDeviceInfos implements Serializable {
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

    /**
     * Result is a non-static inner class, so each instance holds a hidden reference to its
     * GetDeviceInfos. Serializing a Result therefore writes the outer object too, and that only
     * works because the outer class is Serializable as well.
     */
    public class Result implements Serializable {
        private String code;
        private String name;
        private String img1;
        private String scope;
        private String description;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getImg1() {
            return img1;
        }

        public String getScope() {
            return scope;
        }

        public String getDescription() {
            return description;
        }
    }
}
