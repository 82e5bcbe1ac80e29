/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.device.ZebraIllegalArgumentException;
import com.zebra.sdk.graphics.ZebraImageI;

import java.util.Locale;

/**
 * Makes the printer for a connection.
 */
public class ZebraPrinterFactory {

    private ZebraPrinterFactory() {
    }

    public static ZebraPrinter getInstance(PrinterLanguage language, Connection connection) {
        return new StandInPrinter(connection);
    }

    /**
     * The stand-in printer: ready when its connection is open.
     */
    private static class StandInPrinter implements ZebraPrinter {

        private final Connection connection;

        StandInPrinter(Connection connection) {
            this.connection = connection;
        }

        /**
         * Asks the connection with an empty write, which fails when it is not open.
         */
        @Override
        public PrinterStatus getCurrentStatus() {
            try {
                connection.write(new byte[0]);
                return new PrinterStatus(true);
            } catch (ConnectionException e) {
                return new PrinterStatus(false);
            }
        }

        /**
         * Writes a plain record of the stored image to the connection, e.g.
         * "STORE-IMAGE logo.pcx 250 100".
         */
        @Override
        public void storeImage(String deviceDriveAndFileName, ZebraImageI image, int width, int height)
                throws ConnectionException, ZebraIllegalArgumentException {
            if (width <= 0 || height <= 0) {
                throw new ZebraIllegalArgumentException("Invalid image size " + width + " x " + height);
            }
            connection.write(String.format(Locale.ROOT, "STORE-IMAGE %s %d %d\r\n",
                    deviceDriveAndFileName, width, height).getBytes());
        }
    }
}
