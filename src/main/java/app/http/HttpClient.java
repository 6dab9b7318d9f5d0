/*
 * Performs a single blocking GET or POST over HttpURLConnection and returns an HttpResult instead
 * of throwing. Both public methods pass into one request method. That method sets the headers and
 * body, reads the status, the resolved redirect location and the response text, and records any
 * exception along with the elapsed time.
 */
package app.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP exchange over {@link HttpURLConnection}. Redirects are not followed here: a 3xx result
 * carries the resolved {@code location} for {@link HttpRequest} to follow.
 */
class HttpClient {

    HttpResult get(String url, Map headers) {
        return request("GET", url, null, null, headers);
    }

    HttpResult post(String url, String body, String contentType, Map headers) {
        return request("POST", url, body, contentType, headers);
    }

    private HttpResult request(String method, String url, String body, String contentType, Map headers) {
        HttpResult result = new HttpResult();
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setInstanceFollowRedirects(false);
            // Allows ten seconds for connecting and ten for waiting on data.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    // Keys and values are converted to strings, so a null value is sent as the
                    // text "null".
                    connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
                }
            }
            if (contentType != null) {
                // This is set after the caller's headers, so it replaces any Content-Type among
                // them.
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                // Output is enabled only when there is a body, and GET passes none.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            result.code = connection.getResponseCode();
            result.location = HttpUtils.resolveRedirect(connection, url);
            // Responses with codes of 400 and above carry their body on the error stream; that
            // stream can be null, which is read as an empty string.
            InputStream stream = result.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            result.result = stream == null ? "" : HttpUtils.readStream(stream);
        } catch (Exception e) {
            // On an exception, errorMsg holds its message, and any fields set before the failure
            // keep their values.
            result.exception = e;
            result.errorMsg = e.getMessage();
        } finally {
            if (connection != null) {
                // Running in finally frees the connection on both success and failure, and the
                // recorded duration covers the failure path too.
                connection.disconnect();
            }
            result.duration = System.currentTimeMillis() - start;
        }
        return result;
    }
}
