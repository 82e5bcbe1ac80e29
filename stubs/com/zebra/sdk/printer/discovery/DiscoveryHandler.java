/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.printer.discovery;

/**
 * Receives the results of a printer discovery.
 */
public interface DiscoveryHandler {

    void foundPrinter(DiscoveredPrinter discoveredPrinter);

    void discoveryFinished();

    void discoveryError(String message);
}
