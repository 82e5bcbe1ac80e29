package core;

/**
 * Small string helpers of the SDK.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /**
     * Null and "" count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Returns def when the text is null or no integer.
     */
    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Returns def when the text is null or no number.
     */
    public static float parseFloat(String text, float def) {
        if (text == null) {
            return def;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * An app callback: a custom scheme (not http or https) with an authority, e.g.
     * "com.example.app://vrpayme".
     */
    public static boolean isAllowedCallback(String scheme, String authority) {
        return !isEmpty(scheme) && !isWebScheme(scheme) && !isEmpty(authority);
    }

    /**
     * A web callback: an https url with an authority, e.g. "https://example.com/callback".
     */
    public static boolean isAllowedCallbackUrl(String scheme, String authority, String url) {
        return "https".equalsIgnoreCase(scheme) && !isEmpty(authority) && !isEmpty(url);
    }

    /**
     * An app link without an authority: a custom scheme followed by "://" and nothing else, e.g.
     * "myapp://".
     */
    public static boolean isAllowedCallbackLink(String scheme, String authority, String url) {
        return !isEmpty(scheme) && !isWebScheme(scheme) && isEmpty(authority)
                && url != null && url.equals(scheme + "://");
    }

    private static boolean isWebScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
