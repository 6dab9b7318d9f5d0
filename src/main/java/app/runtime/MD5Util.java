package app.runtime;

public class MD5Util {

    /** The MD5 of the bytes, in lower-case hex. */
    public static String getMD5(byte[] data) {
        return HashUtils.hex("MD5", data);
    }
}
