/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.printer;

/**
 * A printer on a connection; it also stores images.
 */
public interface ZebraPrinter extends GraphicsUtil {

    PrinterStatus getCurrentStatus();
}
