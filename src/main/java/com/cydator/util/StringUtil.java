package com.cydator.util;

public class StringUtil {
    /** True for a non-null, non-empty string. */
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** A response is valid when it holds any text. */
    public static boolean isValid(String s) {
        // Whitespace-only text counts as valid; only null and "" do not.
        return isNotEmpty(s);
    }
}
