/*
 * Sends one HTTP request through HttpURLConnection and returns its status code and fully buffered
 * body as an HttpResponse. The constructor fixes the method, and setPostParams or setPostEntry
 * supplies the POST body. performRequest then opens the connection, applies the method and writes
 * any body, reads the status and body, and disconnects. Form parameters are signed before sending:
 * an MD5 of their sorted key=value pairs is added under the key "sign".
 */
package app.http;

import android.text.TextUtils;

import com.torbedor.analytics.ExceptionLogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormRequest {

    /**
     * configureMethod accepts only 0 and 1. Any other value makes performRequest throw
     * IllegalStateException before anything is written, and the connection is still disconnected.
     */
    private int method;
    private byte[] postBody;
    /**
     * A non-null, non-empty map becomes the body and postBody is ignored. The field holds the
     * caller's own map, so changes the caller makes later also reach the body.
     */
    private HashMap<String, String> postParams;

    public FormRequest(int method) {
        this.method = method;
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
                ExceptionLogger.printStackTrace(th);
            }
        }
    }

    public static void close(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable th) {
                ExceptionLogger.printStackTrace(th);
            }
        }
    }

    /**
     * Buffers the whole body in memory, copying 1024 bytes at a time until read returns -1. On
     * success both streams are closed before returning. On any failure, including the IOException
     * for a missing stream, the catch closes them and rethrows the same Throwable.
     */
    private byte[] readResponseBody(HttpURLConnection connection) throws IOException {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                inputStream = connection.getInputStream();
            } catch (FileNotFoundException e) {
                // Error responses deliver their body through the error stream
                inputStream = connection.getErrorStream();
            }
            if (inputStream != null) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = inputStream.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, count);
                }
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                close(inputStream);
                close((Closeable) byteArrayOutputStream);
                return byteArray;
            }
            throw new IOException("Could not retrieve inputStream from HttpUrlConnection.");
        } catch (Throwable th) {
            close(inputStream);
            close(byteArrayOutputStream);
            throw th;
        }
    }

    private void configureMethod(HttpURLConnection connection, int method) throws IOException {
        byte[] params;
        // 0 = GET, 1 = POST
        switch (method) {
            case 0:
                connection.setRequestMethod("GET");
                return;
            case 1:
                params = getBody();
                // A POST with no body returns without setting a method or Content-Type, so the
                // connection keeps its default method, GET.
                if (params != null) {
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.addRequestProperty("Content-Type", getContentType());
                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    outputStream.write(params);
                    outputStream.close();
                    return;
                }
                return;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Example: params {a=1} together with a raw body give the encoded params. An empty map with a
     * raw body gives the raw body, and neither gives null.
     */
    private byte[] getBody() throws UnsupportedEncodingException {
        if (this.postParams != null && this.postParams.size() > 0) {
            return encodeParams(this.postParams);
        }
        if (this.postBody != null) {
            return this.postBody;
        }
        return null;
    }

    private String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * Pairs follow HashMap iteration order, which is unspecified; only buildSignString sorts.
     * Example: {q=a b} becomes q=a+b, because URLEncoder writes a space as a plus sign.
     */
    private byte[] encodeParams(HashMap<String, String> urlParams) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return encodedParams.toString().getBytes("UTF-8");
    }

    // MD5 over the non-empty keys with non-null values, sorted by key and joined as k=v&k=v
    private String buildSignString(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        // Keys are copied and sorted so the hash does not depend on map order, and values go in
        // without URL encoding. Example: {b=2, a=1, c=null} joins to a=1&b=2 before hashing.
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                String value = params.get(name);
                if (value != null) {
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    builder.append(name);
                    builder.append("=");
                    builder.append(value);
                }
            }
        }
        return md5(builder.toString());
    }

    private String md5(String contents) {
        // Blank or whitespace-only input gives an empty sign instead of a digest, and so does a
        // missing MD5 provider. getBytes uses the platform default charset.
        if (contents == null || contents.trim().length() == 0) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(contents.getBytes());
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, zero-padded and read as unsigned. For
        // example, 10 gives 0a and -1 gives ff, so a 16-byte MD5 digest gives 32 characters.
        for (byte b : bytes) {
            hex.append(String.format("%02x", new Object[]{Byte.valueOf(b)}));
        }
        return hex.toString();
    }

    public HttpResponse performRequest(String url) throws IOException {
        URL parsedUrl = new URL(url);
        HttpURLConnection connection = openConnection(parsedUrl);
        try {
            configureMethod(connection, this.method);
            int responseCode = connection.getResponseCode();
            // -1 means no valid status line was read. Any other code, 4xx and 5xx included, is
            // returned with its body.
            if (responseCode != -1) {
                return new HttpResponse(responseCode, readResponseBody(connection));
            }
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        } finally {
            connection.disconnect();
        }
    }

    public void setPostEntry(byte[] postBody) {
        this.postBody = postBody;
    }

    public void setPostParams(HashMap<String, String> postParams) {
        // Call this after every other entry is in the map, because the sign covers only the
        // entries present now and the caller's map gains a sign key. A null map is ignored and
        // keeps any earlier params. Calling again with the same map also hashes the old sign
        // entry.
        if (postParams != null) {
            postParams.put("sign", buildSignString(postParams));
            this.postParams = postParams;
        }
    }
}
