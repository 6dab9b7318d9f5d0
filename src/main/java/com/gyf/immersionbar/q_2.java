package com.gyf.immersionbar;

/**
 * The action bar's view id, whose height the reader menu measures.
 */
public abstract class q_2 {
    public static int a = androidx.appcompat.R.id.action_bar;
}
