/*
 * Holds one reassignable static int, read as SingleResourceRef.resRefOnly.
 */
package com.torbedor.readnovel.reader.ui;

public abstract class SingleResourceRef {

    public static int resRefOnly = 2131952218;
}
