package com.torbedor.app.net.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A response body, read whole. */
public class ResponseBody {

    private final byte[] bytes;

    public ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The body as UTF-8 text, or null when there is none. */
    public String getString() {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public String string() {
        return getString();
    }

    public byte[] getByteArray() {
        return bytes;
    }

    public InputStream getStream() {
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }
}
