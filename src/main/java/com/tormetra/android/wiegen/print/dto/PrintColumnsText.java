/*
 * Holds one line of a print job split into columns; the three arrays are index-aligned per column
 * and kept as the caller's arrays, not copies. bold is set only through setBold and is false
 * otherwise.
 */
package com.tormetra.android.wiegen.print.dto;

import java.util.Arrays;

/**
 * One line of text in columns; each column has its alignment, text and width in characters.
 */
public class PrintColumnsText extends PrintBase {

    private Alignment[] columnAlignments;
    private String[] columnTexts;
    private int[] columnWidth;
    private float fontSize;
    private boolean bold;

    public PrintColumnsText(Alignment[] columnAlignments, String[] columnTexts, int[] columnWidth, float fontSize) {
        this.columnAlignments = columnAlignments;
        this.columnTexts = columnTexts;
        this.columnWidth = columnWidth;
        this.fontSize = fontSize;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            PrintColumnsText p = (PrintColumnsText) obj;
            // Arrays.equals compares element by element, so two instances built from equal but
            // separate arrays match; Float.compare tells 0.0 from -0.0 and counts NaN as equal to
            // itself.
            return Arrays.equals(columnAlignments, p.columnAlignments)
                    && Arrays.equals(columnTexts, p.columnTexts)
                    && Arrays.equals(columnWidth, p.columnWidth)
                    && Float.compare(fontSize, p.fontSize) == 0
                    && bold == p.bold;
        }
        return false;
    }
}
