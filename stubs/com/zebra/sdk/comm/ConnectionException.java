/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.comm;

/**
 * The link to a printer failed or is not open.
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
