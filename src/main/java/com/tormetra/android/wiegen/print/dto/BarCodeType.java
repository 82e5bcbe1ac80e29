package com.tormetra.android.wiegen.print.dto;

/**
 * Symbology of a bar code.
 */
public enum BarCodeType {
    CODE128
}
