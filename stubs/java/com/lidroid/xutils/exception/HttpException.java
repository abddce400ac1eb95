/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an Android utility library that no registry serves:
 * only the members that the app calls, doing the real work (a failed HTTP call).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
