package app.runtime;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Empty, or the text "null" that a null turned into. */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str);
    }
}
