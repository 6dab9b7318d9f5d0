/*
 * Implements Logger with every overload left empty, so each call is accepted and dropped. Nothing
 * is written, no Throwable is printed or rethrown, and context objects are ignored, so the class
 * can be passed wherever a Logger is required and no output is wanted.
 */
package app.log;

import androidx.annotation.NonNull;

import app.util.Supplier;

public class NoOpLogger implements Logger {

    @Override
    public void d(@NonNull Object context, @NonNull String message) {

    }

    @Override
    public void e(@NonNull Object context, @NonNull String message) {

    }

    @Override
    public void w(@NonNull Object context, @NonNull String message) {

    }

    @Override
    public void d(@NonNull String message) {

    }

    @Override
    public void e(@NonNull String message) {

    }

    @Override
    public void w(@NonNull String message) {

    }

    /**
     * The body never calls supplier.get(), so any work a caller puts inside the Supplier is
     * skipped; the same holds for every Supplier overload here.
     */
    @Override
    public void d(@NonNull Object context, @NonNull Supplier supplier) {

    }

    @Override
    public void e(@NonNull Throwable tr) {

    }

    @Override
    public void w(@NonNull Object context, @NonNull Supplier supplier) {

    }

    @Override
    public void d(@NonNull Supplier supplier) {

    }

    @Override
    public void e(@NonNull Object context, @NonNull Supplier supplier) {

    }

    @Override
    public void w(@NonNull Object context, @NonNull Throwable tr) {

    }

    @Override
    public void e(@NonNull Object context, @NonNull Throwable tr) {

    }

    @Override
    public void w(@NonNull Supplier supplier) {

    }

    @Override
    public void e(@NonNull Supplier supplier) {

    }

    @Override
    public void w(@NonNull Throwable tr) {

    }
}
