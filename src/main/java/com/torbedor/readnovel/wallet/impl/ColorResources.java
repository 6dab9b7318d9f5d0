/*
 * Color resource ids kept as non-final public static ints, so code can reassign them.
 */
package com.torbedor.readnovel.wallet.impl;

/**
 * 颜色资源 id 常量。
 */
public abstract class ColorResources {

    public static int primaryColor = 2131100340;

    public static int secondaryColor = 2131100350;

    public static int accentColor = 2131100351;
}
