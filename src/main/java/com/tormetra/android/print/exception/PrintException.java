package com.tormetra.android.print.exception;

/**
 * A print job failed; the cause tells why.
 */
public class PrintException extends Exception {

    public PrintException(Throwable cause) {
        super(cause);
    }
}
