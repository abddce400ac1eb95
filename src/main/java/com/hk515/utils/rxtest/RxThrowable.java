package com.hk515.utils.rxtest;

/**
 * An error of a request chain that carries a code and a message meant for the user.
 */
public class RxThrowable extends Throwable {
    private final int errorCode;

    public RxThrowable(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
