/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.device;

/**
 * An argument the printer cannot use, e.g. an image size of zero.
 */
public class ZebraIllegalArgumentException extends Exception {

    public ZebraIllegalArgumentException(String message) {
        super(message);
    }
}
