// Stand-in for the BidMachine SDK (not served on Maven Central): a type of its mediation API,
// named as the app names it, with only what the app uses.
package errors;

/** An error of a mediated ad: its code and message. */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }
}
