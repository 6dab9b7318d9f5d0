package com.gyf.immersionbar;

/**
 * The action bar's view id, whose height the reader menu measures.
 */
public abstract class ActionBarIds {
    public static int actionBarId = androidx.appcompat.R.id.action_bar;
}
