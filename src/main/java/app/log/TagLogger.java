/*
 * Writes log text to Android's Log under one fixed tag. Every public overload calls log() with its
 * level (d uses DEBUG, e uses ERROR, w uses WARN) and null in the arguments it lacks. log() asks
 * isLoggable first, then buildMessage joins an optional bracketed context, the message or supplier
 * text and an optional stack trace. printLong splits the text into pieces of at most 1000
 * characters, and println emits each piece.
 */
package app.log;

import android.util.Log;

import androidx.annotation.NonNull;

import app.util.Supplier;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TagLogger implements Logger {

    /**
     * Renders the full stack trace, including causes, into a String by printing into a
     * StringWriter; flush() pushes anything the PrintWriter still holds before the text is read.
     */
    private static String stackTraceToString(Throwable tr) {
        StringWriter writer = new StringWriter(256);
        PrintWriter printer = new PrintWriter(writer, false);
        tr.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }
    /**
     * Passed to every println call, so all output from one instance shares this tag.
     */
    private final String tag;

    public TagLogger(@NonNull String tag) {

        this.tag = tag;
    }

    /**
     * Output has the form "[context] message" followed by a newline and the stack trace when a
     * Throwable is given; for example a context whose toString is "Player" with message "ready"
     * yields "[Player] ready".
     */
    protected String buildMessage(
            final Object context,
            final String message,
            final Supplier supplier,
            final Throwable tr) {

        final StringBuilder builder = new StringBuilder();

        if (context != null) {

            builder.append("[");
            builder.append(context);
            builder.append("] ");
        }

        // A non-null message takes priority, and the supplier is consulted only when message is
        // null.
        if (message != null) {
            builder.append(message);
        } else if (supplier != null) {
            // The Supplier is raw, so its result is cast to String; a null result appends the text
            // "null". Because log() checks isLoggable first, the supplier runs only for levels
            // that will be printed.
            builder.append((String) supplier.get());
        }

        if (tr != null) {

            // The separator is added only when text already precedes, so a Throwable-only call
            // starts directly with the stack trace.
            if (builder.length() != 0) {
                builder.append("\n");
            }

            builder.append(stackTraceToString(tr));
        }

        return builder.toString();
    }

    @Override
    public void d(@NonNull Object context, @NonNull String message) {
        log(Log.DEBUG, context, message, null, null);
    }

    @Override
    public void e(@NonNull Object context, @NonNull String message) {
        log(Log.ERROR, context, message, null, null);
    }

    /**
     * Returns true for every level here; a subclass can override it to filter. Returning false
     * makes log() skip buildMessage, so no supplier call or stack trace formatting happens.
     */
    protected boolean isLoggable(int level) {
        return true;
    }

    protected void log(
            final int level,
            final Object context,
            final String message,
            final Supplier supplier,
            final Throwable tr) {

        if (!isLoggable(level)) {
            return;
        }

        printLong(level, buildMessage(context, message, supplier, tr));
    }

    // Messages longer than maxLength are printed in consecutive chunks.
    protected void printLong(final int level, final String message) {

        final int maxLength = 1000;

        if (message.length() <= maxLength) {
            println(level, tag, message);
            return;
        }

        // Ceiling division: a 2500-character message gives (2500 + 999) / 1000 = 3 chunks, printed
        // as characters 0–999, 1000–1999 and 2000–2499.
        final int chunks = (message.length() + maxLength - 1) / maxLength;

        for (int i = 0, start = 0, end; i < chunks; i += 1, start = end) {

            end = start + maxLength;
            // Math.min keeps the last chunk from running past the end of the string; each chunk is
            // a separate Log line under the same tag and level.
            println(level, tag, message.substring(start, Math.min(message.length(), end)));
        }
    }

    /**
     * Single point where text reaches android.util.Log; overriding it redirects all output.
     */
    protected void println(final int level, final String tag, final String message) {
        Log.println(level, tag, message);
    }

    @Override
    public void w(@NonNull Object context, @NonNull String message) {
        log(Log.WARN, context, message, null, null);
    }

    @Override
    public void d(@NonNull String message) {
        log(Log.DEBUG, null, message, null, null);
    }

    @Override
    public void e(@NonNull String message) {
        log(Log.ERROR, null, message, null, null);
    }

    @Override
    public void w(@NonNull String message) {
        log(Log.WARN, null, message, null, null);
    }

    @Override
    public void d(@NonNull Object context, @NonNull Supplier supplier) {
        log(Log.DEBUG, context, null, supplier, null);
    }

    @Override
    public void e(@NonNull Throwable tr) {
        log(Log.ERROR, null, null, null, tr);
    }

    @Override
    public void w(@NonNull Object context, @NonNull Supplier supplier) {
        log(Log.WARN, context, null, supplier, null);
    }

    @Override
    public void d(@NonNull Supplier supplier) {
        log(Log.DEBUG, null, null, supplier, null);
    }

    @Override
    public void e(@NonNull Object context, @NonNull Supplier supplier) {
        log(Log.ERROR, context, null, supplier, null);
    }

    @Override
    public void w(@NonNull Object context, @NonNull Throwable tr) {
        log(Log.WARN, context, null, null, tr);
    }

    @Override
    public void e(@NonNull Object context, @NonNull Throwable tr) {
        log(Log.ERROR, context, null, null, tr);
    }

    @Override
    public void w(@NonNull Supplier supplier) {
        log(Log.WARN, null, null, supplier, null);
    }

    @Override
    public void e(@NonNull Supplier supplier) {
        log(Log.ERROR, null, null, supplier, null);
    }

    @Override
    public void w(@NonNull Throwable tr) {
        log(Log.WARN, null, null, null, tr);
    }
}
