package com.torbedor.readnovel.book.store.impl;

/**
 * Resource identifiers; each field is named after its value.
 */
public abstract class ResourceIdsA {
    /**
     * This field is static but not final, so it is not a compile-time constant. It cannot be used
     * as a switch case label.
     */
    public static int res2131100378 = 2131100378;
}
