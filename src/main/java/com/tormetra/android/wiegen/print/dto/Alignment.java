package com.tormetra.android.wiegen.print.dto;

/**
 * Horizontal alignment of a printable or of a column.
 */
public enum Alignment {
    LEFT_ALIGN,
    CENTER_ALIGN,
    RIGHT_ALIGN
}
