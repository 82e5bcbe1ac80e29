/*
 * Holds one bar code element of a print job, with its six fields set only by the constructor; line
 * feeds and paper cut come from the PrintBase setters. equals lets Printable and PrintBase check
 * the class and their fields first, then compares the six fields here, with data compared by
 * Objects.equals so that two null data values match.
 */
package com.tormetra.android.wiegen.print.dto;

import java.util.Objects;

/**
 * A bar code of the given data, type, height and module width, with its text at textPosition.
 */
public class PrintBarCode extends PrintBase {

    private Alignment alignment;
    private String data;
    private BarCodeType type;
    private int height;
    private int width;
    private BarCodeTextPosition textPosition;

    public PrintBarCode(Alignment alignment, String data, BarCodeType type, int height, int width, BarCodeTextPosition textPosition) {
        this.alignment = alignment;
        this.data = data;
        this.type = type;
        this.height = height;
        this.width = width;
        this.textPosition = textPosition;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            // The cast cannot throw, because super.equals already required obj to be of exactly
            // this class.
            PrintBarCode p = (PrintBarCode) obj;
            return alignment == p.alignment
                    && Objects.equals(data, p.data)
                    && type == p.type
                    && height == p.height
                    && width == p.width
                    && textPosition == p.textPosition;
        }
        return false;
    }
}
