package com.torbedor.net.httpserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A book's media as the reader's local HTTP server serves it: one response per request URI,
 * optionally for a byte range.
 */
public interface IHttpStream {
    boolean acceptRange();

    boolean isOpen();

    /**
     * Writes the whole response (status, headers, body) for the URI; start is negative when no
     * range was asked for.
     */
    boolean writeStream(OutputStream stream, String uri, int start, int end) throws IOException;
}
