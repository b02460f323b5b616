/*
 * Holds the customer-service phone number and service base URL constants.
 */
package com.draletor.merchant;

public class Constant {
    public static final String SERVICE_PHONE_NUMBER = "02800000000";
    public static final String SERVICE_URL = "http://service.merchant-app.example:10090/";
}
