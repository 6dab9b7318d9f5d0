package auth;

import org.json.JSONObject;

import java.util.Map;

/** The signature headers handed to an H5 page, as a JSON object string. */
public class SignHeaderUtil {
    public static String getSignHeaderStr(Map<String, String> headers) {
        return headers == null ? "{}" : new JSONObject(headers).toString();
    }
}
