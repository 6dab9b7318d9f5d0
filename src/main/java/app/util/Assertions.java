/*
 * Precondition guards: each check returns quietly when its condition holds and throws otherwise.
 */
package app.util;

/**
 * Argument checks that throw {@link IllegalArgumentException}.
 */
public final class Assertions {
    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of throwing.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
