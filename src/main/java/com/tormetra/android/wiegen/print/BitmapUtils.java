package com.tormetra.android.wiegen.print;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for printing.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Scales the bitmap down so that its longer side is at most maxSize, keeping the aspect ratio.
     * A bitmap that already fits is returned as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap b, int maxSize) {
        int width = b.getWidth();
        int height = b.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return b;
        }
        if (width >= height) {
            height = Math.max(1, Math.round((float) height * maxSize / width));
            width = maxSize;
        } else {
            width = Math.max(1, Math.round((float) width * maxSize / height));
            height = maxSize;
        }
        return Bitmap.createScaledBitmap(b, width, height, true);
    }
}
