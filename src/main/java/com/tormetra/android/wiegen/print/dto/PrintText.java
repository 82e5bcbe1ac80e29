/*
 * Holds one text line of a print job; bold stays false unless setBold is called. equals adds
 * alignment, text, font size and bold to the PrintBase comparison, and Float.compare makes two NaN
 * sizes match.
 */
package com.tormetra.android.wiegen.print.dto;

import java.util.Objects;

/**
 * One line of text.
 */
public class PrintText extends PrintBase {

    private Alignment alignment;
    private String text;
    private float fontSize;
    private boolean bold;

    public PrintText(Alignment alignment, String text, float fontSize) {
        this.alignment = alignment;
        this.text = text;
        this.fontSize = fontSize;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            PrintText p = (PrintText) obj;
            return alignment == p.alignment
                    && Objects.equals(text, p.text)
                    && Float.compare(fontSize, p.fontSize) == 0
                    && bold == p.bold;
        }
        return false;
    }
}
