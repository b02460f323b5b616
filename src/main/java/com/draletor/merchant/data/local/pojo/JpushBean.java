package com.draletor.merchant.data.local.pojo;

/**
 * A custom push message as JSON: the notification's title and text.
 */
public class JpushBean {
    private String title;
    private String msg;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
