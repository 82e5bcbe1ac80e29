/*
 * Holds one QR code element of a print job, with its four fields set only by the constructor.
 * equals compares them after the PrintBase fields, and Objects.equals lets two null data values
 * match.
 */
package com.tormetra.android.wiegen.print.dto;

import java.util.Objects;

/**
 * A QR code of the given data, module size and error correction level.
 */
public class PrintQRCode extends PrintBase {

    private Alignment alignment;
    private String data;
    private int modulesize;
    private int errorlevel;

    public PrintQRCode(Alignment alignment, String data, int modulesize, int errorlevel) {
        this.alignment = alignment;
        this.data = data;
        this.modulesize = modulesize;
        this.errorlevel = errorlevel;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            PrintQRCode p = (PrintQRCode) obj;
            return alignment == p.alignment
                    && Objects.equals(data, p.data)
                    && modulesize == p.modulesize
                    && errorlevel == p.errorlevel;
        }
        return false;
    }
}
