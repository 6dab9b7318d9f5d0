/*
 * Delivers the outcome of a request to caller code on the main thread. deliverResponse and
 * deliverFailure post onResponse or onFailure, each followed by onAfter, through one Handler bound
 * to the main Looper and shared by all callbacks. StringCallback passes the text through
 * unchanged. JsonCallback turns it into a JSONObject and leaves onAfter empty.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.analytics.ExceptionLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCallback {
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFailure(int code, String msg);

    public abstract void onResponse(Object response);

    public abstract void onAfter();

    public abstract Object onParseResponse(String result);

    void deliverResponse(final HttpResult httpResult) {
        // Parsing runs on the calling thread before the post, so only onResponse and onAfter reach
        // the main thread.
        final Object parseNetworkResponse = onParseResponse(httpResult.result);
        mainHandler.post(new Runnable() {
            public void run() {
                HttpCallback.this.onResponse(parseNetworkResponse);
                HttpCallback.this.onAfter();
            }
        });
    }

    void deliverFailure(final HttpResult httpResult) {
        // Prefer the response body, then the error message, then the exception
        String tmp;
        if (!TextUtils.isEmpty(httpResult.result)) {
            tmp = httpResult.result;
        } else if (!TextUtils.isEmpty(httpResult.errorMsg)) {
            tmp = httpResult.errorMsg;
        } else if (httpResult.exception != null) {
            tmp = httpResult.exception.toString();
        } else {
            tmp = "unknown error";
        }
        // Example: with an empty result, a null errorMsg and an exception set, onFailure receives
        // exception.toString().
        final String err = tmp;
        mainHandler.post(new Runnable() {
            public void run() {
                HttpCallback.this.onFailure(httpResult.code, err);
                HttpCallback.this.onAfter();
            }
        });
    }

    public static abstract class StringCallback extends HttpCallback {
        public String onParseResponse(String result) {
            return result;
        }
    }

    public static abstract class JsonCallback extends HttpCallback {
        public void onAfter() {
        }

        /**
         * Empty text or invalid JSON gives null, and the JSONException is logged, so onResponse
         * must accept null.
         */
        public JSONObject onParseResponse(String result) {
            JSONObject json = null;
            try {
                if (!TextUtils.isEmpty(result)) {
                    json = new JSONObject(result);
                }
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(e);
            }
            return json;
        }
    }
}
