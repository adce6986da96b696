package cn.sylarel.android.utils;

public class StringUtils {

    /**
     * The text without leading and trailing blanks; "" for null.
     */
    public static String trimString(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }
}
