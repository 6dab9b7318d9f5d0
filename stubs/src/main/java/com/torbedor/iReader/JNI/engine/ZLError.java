package com.torbedor.iReader.JNI.engine;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** An engine error: a code (0 none) and a short text. */
public class ZLError {
    public int code;
    public String message;

    public ZLError() {
    }

    public ZLError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
