/*
 * Serialises a code, payload and message into a JSON object for H5 pages.
 */
package authdata;

import org.json.JSONObject;

/** The answer the app sends back to an H5 page: {"code", "data", "msg"}. */
public class AuthResponse {
    private final int code;
    private final Object data;
    private final String msg;

    public AuthResponse(int code, Object data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // Null data is stored as JSONObject.NULL, so the "data" key stays present. A null msg
            // drops its key.
            json.put("data", data == null ? JSONObject.NULL : data);
            json.put("msg", msg);
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
