/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.printer;

/**
 * The command language a printer is spoken to in.
 */
public enum PrinterLanguage {
    CPCL
}
