package com.tormetra.android.pos.connect.base;

/**
 * An error of an app connect, with a numeric code. The error message is the exception's message.
 */
public class APIException extends Exception {
    private final int errorCode;

    public APIException(int errorCode) {
        this.errorCode = errorCode;
    }

    public APIException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public APIException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public APIException(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
