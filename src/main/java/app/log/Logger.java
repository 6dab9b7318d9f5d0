/*
 * Declares a logging contract built on three method names, d, e and w, each overloaded to take a
 * message String or a Supplier, with or without a leading context object. Only e and w also accept
 * a Throwable, alone or after a context, so d has four overloads and the other two have six each.
 */
package app.log;

import androidx.annotation.NonNull;

import app.util.Supplier;

public interface Logger {

    public void d(@NonNull Object context, @NonNull String message);

    public void e(@NonNull Object context, @NonNull String message);

    public void w(@NonNull Object context, @NonNull String message);

    public void d(@NonNull String message);

    public void e(@NonNull String message);

    public void w(@NonNull String message);

    public void d(@NonNull Object context, @NonNull Supplier supplier);

    public void e(@NonNull Throwable tr);

    public void w(@NonNull Object context, @NonNull Supplier supplier);

    public void d(@NonNull Supplier supplier);

    public void e(@NonNull Object context, @NonNull Supplier supplier);

    public void w(@NonNull Object context, @NonNull Throwable tr);

    public void e(@NonNull Object context, @NonNull Throwable tr);

    public void w(@NonNull Supplier supplier);

    public void e(@NonNull Supplier supplier);

    public void w(@NonNull Throwable tr);
}
