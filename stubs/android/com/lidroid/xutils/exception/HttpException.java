// Replacement for xUtils 2's HttpException (not on Maven Central): only the members this app calls.
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status code, or 0 when no response came back. */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
