/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.printer.discovery;

/**
 * A printer found by discovery.
 */
public class DiscoveredPrinter {

    public final String address;

    public DiscoveredPrinter(String address) {
        this.address = address;
    }
}
