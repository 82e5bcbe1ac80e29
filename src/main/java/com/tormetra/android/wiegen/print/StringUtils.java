package com.tormetra.android.wiegen.print;

/**
 * String helpers for printing.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Splits a text at its line breaks (CR LF, CR or LF) into the lines to print. Trailing empty
     * lines are dropped. Returns null for null and an empty array for an empty text.
     */
    public static String[] splitCarriageReturns(String text) {
        if (text == null) {
            return null;
        }
        if (text.isEmpty()) {
            return new String[0];
        }
        return text.split("\r\n|\r|\n");
    }
}
