package com.raldeto.maiysdk.net;

public class StringUtil {
    /** True for null, "" and the text "null" that some replies carry. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }
}
