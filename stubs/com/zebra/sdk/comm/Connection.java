/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.comm;

/**
 * A link to a printer. Data can be written only while it is open.
 */
public interface Connection {

    void open() throws ConnectionException;

    void close() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;
}
