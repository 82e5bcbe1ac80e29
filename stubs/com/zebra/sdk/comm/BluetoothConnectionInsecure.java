/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bluetooth link to the printer with the given address. The stand-in printer keeps everything it
 * receives: each write is appended to one file per printer address in the folder that the system
 * property "zebra.stub.dir" names (java.io.tmpdir when unset). The file name is the address with
 * ':' replaced by '_' plus ".txt", e.g. "00_11_22_33_44_55.txt".
 */
public class BluetoothConnectionInsecure implements Connection {

    private static final String DIR_PROPERTY = "zebra.stub.dir";

    private final String address;
    private FileOutputStream out;

    public BluetoothConnectionInsecure(String address) {
        this.address = address;
    }

    /**
     * Opens the printer's file for appending; the folder is created when missing. Opening an open
     * link does nothing.
     */
    @Override
    public void open() throws ConnectionException {
        if (out != null) {
            return;
        }
        File dir = new File(System.getProperty(DIR_PROPERTY, System.getProperty("java.io.tmpdir")));
        dir.mkdirs();
        try {
            out = new FileOutputStream(new File(dir, address.replace(':', '_') + ".txt"), true);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    /**
     * Closing a link that is not open does nothing.
     */
    @Override
    public void close() throws ConnectionException {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                throw new ConnectionException(e);
            } finally {
                out = null;
            }
        }
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (out == null) {
            throw new ConnectionException("Connection to " + address + " is not open");
        }
        try {
            out.write(data);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }
}
