package common;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Turns beans into JSON text and back. Empty or unreadable text gives null.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(text, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
