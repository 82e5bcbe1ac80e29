/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.graphics;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Prepares bitmaps for the printer.
 */
public class ZebraImageFactory {

    private ZebraImageFactory() {
    }

    /**
     * The stand-in keeps no pixels: the printer records only the name and size of a stored image.
     */
    public static ZebraImageI getImage(Bitmap bitmap) throws IOException {
        return new ZebraImageI() {
        };
    }
}
