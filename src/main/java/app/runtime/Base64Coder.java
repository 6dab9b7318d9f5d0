package app.runtime;

import android.util.Base64;

public class Base64Coder {

    /** The bytes of a Base64 text, or null for null or malformed text. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
