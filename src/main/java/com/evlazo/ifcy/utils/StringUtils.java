package com.evlazo.ifcy.utils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * A 1, then a digit 3 to 9, then nine digits: "13911112222" matches, but the seven-digit
     * "1391111" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Whether the text is a mainland mobile number (11 digits, starting 13 to 19).
     */
    public static boolean isLoginByMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * The text, or "" for null, so an optional field shows nothing rather than "null".
     */
    public static String getStr(String str) {
        return str == null ? "" : str;
    }
}
