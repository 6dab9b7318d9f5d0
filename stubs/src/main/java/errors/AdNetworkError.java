// Stand-in for the BidMachine SDK (not served on Maven Central): an ad network's load or show error.
package errors;

public class AdNetworkError {
    public static final int LOAD_ERROR = 1;
    public static final int SHOW_ERROR = 2;
    public static final int INTERNAL_ERROR = 3;
    private final int type;
    private final int code;
    private final String message;

    public AdNetworkError(int type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public static AdNetworkError internal(String message) {
        return new AdNetworkError(INTERNAL_ERROR, -1, message);
    }

    public int getType() { return type; }

    public int getCode() { return code; }

    public String getMessage() { return message; }
}
