package app.util;

/**
 * Gives a value when asked, so a logger can skip building text it drops.
 */
public interface Supplier<T> {
    T get();
}
