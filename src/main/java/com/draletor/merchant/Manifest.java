/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.draletor.merchant;

public final class Manifest {
    public static final class permission {
        // custom
        public static final String JPUSH_MESSAGE = "com.draletor.merchant.permission.JPUSH_MESSAGE";
    }
}
