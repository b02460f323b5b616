/*
 * Unchecked exception type with no logic of its own; its four constructors only pass an optional
 * message and cause up to RuntimeException.
 */
package com.draletor.merchant.ui.base.exception;

public class FragmentAlreadyDetachedException extends RuntimeException {

    public FragmentAlreadyDetachedException() {
    }

    public FragmentAlreadyDetachedException(String detailMessage) {
        super(detailMessage);
    }

    public FragmentAlreadyDetachedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FragmentAlreadyDetachedException(Throwable throwable) {
        super(throwable);
    }
}
