/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

/**
 * Reads the stand-in printer's settings. "media.width_sense.in_dots" is 384 unless the system
 * property "zebra.stub.media.width" gives another width; "device.languages" is "cpcl". Other
 * settings are answered with "".
 */
public class SGD {

    private static final String MEDIA_WIDTH_PROPERTY = "zebra.stub.media.width";

    private SGD() {
    }

    /**
     * The settings are read over the connection, so it must be open: an empty write fails when it
     * is not.
     */
    public static String GET(String setting, Connection connection) throws ConnectionException {
        connection.write(new byte[0]);
        switch (setting) {
            case "media.width_sense.in_dots":
                return System.getProperty(MEDIA_WIDTH_PROPERTY, "384");
            case "device.languages":
                return "cpcl";
            default:
                return "";
        }
    }
}
