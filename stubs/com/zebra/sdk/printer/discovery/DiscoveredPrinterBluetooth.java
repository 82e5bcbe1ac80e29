/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.printer.discovery;

/**
 * A Bluetooth printer found by discovery, with the name the device reports.
 */
public class DiscoveredPrinterBluetooth extends DiscoveredPrinter {

    public final String friendlyName;

    public DiscoveredPrinterBluetooth(String address, String friendlyName) {
        super(address);
        this.friendlyName = friendlyName;
    }
}
