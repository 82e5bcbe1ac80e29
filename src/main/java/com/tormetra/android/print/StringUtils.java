package com.tormetra.android.print;

/**
 * String helpers for fixed-width printer lines.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * Puts s1 on the left and s2 on the right of one line, with spaces between so the line is
     * totalLength characters long. Example: "Summe", "5,00" and 12 give "Summe   5,00". When both
     * do not fit, they are joined without a space.
     */
    public static String fillWithSpace(String s1, String s2, int totalLength) {
        int spaces = Math.max(totalLength - s1.length() - s2.length(), 0);
        StringBuilder sb = new StringBuilder(s1);
        for (int i = 0; i < spaces; i++) {
            sb.append(' ');
        }
        return sb.append(s2).toString();
    }
}
