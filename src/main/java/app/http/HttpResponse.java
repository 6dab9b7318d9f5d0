/*
 * Holds a status code and the raw body bytes, decoding the bytes once as UTF-8 into text when the
 * response is constructed.
 */
package app.http;

import com.torbedor.analytics.ExceptionLogger;

import java.io.UnsupportedEncodingException;

public class HttpResponse {

    public byte[] body;

    public int responseCode;

    public String text;

    public HttpResponse(int responseCode, byte[] body) {
        this.responseCode = responseCode;
        this.body = body;
        try {
            text = new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.printStackTrace(e);
            text = "";
        }
    }
}
