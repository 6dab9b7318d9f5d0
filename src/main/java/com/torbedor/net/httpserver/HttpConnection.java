/*
 * Writes HTTP/1.1 status lines and headers for a local media server, and picks a content type from
 * a path's extension. The 200 and 206 writers emit only the head and leave the body to the caller.
 * The 404 writer emits the head and a plain-text body and then flushes. Every head sends
 * Connection: close.
 */
package com.torbedor.net.httpserver;

import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * HTTP/1.1 response heads of the reader's local media server.
 */
public class HttpConnection {

    public static String getContentType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        // The extension is lowercased before lookup, so "MP3" and "mp3" match. A missing or
        // unknown extension falls back to application/octet-stream.
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        return type != null ? type : "application/octet-stream";
    }

    public static void send404Response(OutputStream stream, String uri) throws IOException {
        // Content-Length counts the UTF-8 bytes of the body, not its characters, so a URI with
        // non-ASCII text still gets the right length.
        byte[] body = ("Not found: " + uri).getBytes(StandardCharsets.UTF_8);
        write(stream, "HTTP/1.1 404 Not Found\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n");
        stream.write(body);
        stream.flush();
    }

    public static void sendOkResponse(OutputStream stream, int length, String type) throws IOException {
        write(stream, "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n");
    }

    /**
     * The head of a partial answer: length bytes of the range start..end of a resource of total
     * bytes.
     */
    public static void sendOkResponse(OutputStream stream, int length, String type, int start, int end, int total) throws IOException {
        // end is exclusive here, but Content-Range needs an inclusive last byte. For example,
        // start 0 and end 1024 of a 5000-byte file gives "bytes 0-1023/5000".
        write(stream, "HTTP/1.1 206 Partial Content\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nContent-Range: bytes " + start + "-" + (end - 1) + "/" + total
                + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n");
    }

    private static void write(OutputStream stream, String head) throws IOException {
        // ISO-8859-1 turns each header character into exactly one byte.
        stream.write(head.getBytes(StandardCharsets.ISO_8859_1));
    }
}
