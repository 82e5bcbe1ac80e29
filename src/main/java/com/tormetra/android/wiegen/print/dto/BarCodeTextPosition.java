package com.tormetra.android.wiegen.print.dto;

/**
 * Where the human readable text of a bar code is printed.
 */
public enum BarCodeTextPosition {
    UNDER
}
