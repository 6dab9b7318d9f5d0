package authdata;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Reads a URL's query string. */
public class UrlUtil {
    /** The key=value pairs of a query string ("a=1&b=2"); an empty map for none. */
    public static Map<String, String> getUrlParams(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
