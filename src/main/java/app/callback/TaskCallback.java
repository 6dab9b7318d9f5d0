package app.callback;

/**
 * The answer of a background task: its result text, or an error message.
 */
public interface TaskCallback {
    void onComplete(String result);

    void onError(String errorMsg);
}
