/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.graphics;

/**
 * An image prepared for the printer.
 */
public interface ZebraImageI {
}
