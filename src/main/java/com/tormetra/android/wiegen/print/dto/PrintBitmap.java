package com.tormetra.android.wiegen.print.dto;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

/**
 * A bitmap. It is kept as a Base64 string of its PNG bytes, so that it goes through JSON as it is.
 */
public class PrintBitmap extends PrintBase {

    private Alignment alignment;
    private String pngBase64;

    public PrintBitmap(Alignment alignment, Bitmap bitmap) {
        this.alignment = alignment;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        this.pngBase64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            PrintBitmap p = (PrintBitmap) obj;
            return alignment == p.alignment
                    && Objects.equals(pngBase64, p.pngBase64);
        }
        return false;
    }
}
