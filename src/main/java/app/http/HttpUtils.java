/*
 * Static helpers for redirect handling and for reading a response stream as text. isRedirectCode
 * decides whether a status counts as a redirect. resolveRedirect turns that response's Location
 * header into an absolute URL, resolved against the request URL passed as newUrl. readStream
 * drains a stream into one UTF-8 string and closes it on every path.
 */
package app.http;

import android.text.TextUtils;

import com.torbedor.analytics.ExceptionLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

abstract class HttpUtils {
    static boolean isRedirectCode(int code) {
        // Only 301, 302 and 307 count; 303, 308 and every other code return false.
        if (code == 301 || code == 302 || code == 307) {
            return true;
        }
        return false;
    }

    static String resolveRedirect(HttpURLConnection connection, String newUrl) throws MalformedURLException {
        // Returns null for a missing connection, an empty request URL or an absent Location
        // header.
        if (connection == null || TextUtils.isEmpty(newUrl)) {
            return null;
        }
        String location = connection.getHeaderField("Location");
        if (TextUtils.isEmpty(location)) {
            location = connection.getHeaderField("location");
        }
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        if (location.startsWith("http://") || location.startsWith("https://")) {
            return location;
        }
        // Relative location: resolve against the request URL
        URL url = new URL(newUrl);
        return new URL(url, location).toString();
    }

    static String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder buffer = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
                // Every line gets a trailing \n whatever its original ending, so a\r\nb reads back
                // as a\nb\n, and an empty stream gives an empty string.
                buffer.append("\n");
            }
            inputStream.close();
            String text = buffer.toString();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    ExceptionLogger.printStackTrace(e2);
                }
            }
            return text;
        } catch (Exception e3) {
            ExceptionLogger.printStackTrace(e3);
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                    ExceptionLogger.printStackTrace(e4);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e5) {
                    ExceptionLogger.printStackTrace(e5);
                }
            }
            return "";
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e6) {
                    ExceptionLogger.printStackTrace(e6);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e7) {
                    ExceptionLogger.printStackTrace(e7);
                }
            }
            throw th;
        }
    }
}
