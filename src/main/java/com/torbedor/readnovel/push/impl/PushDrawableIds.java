package com.torbedor.readnovel.push.impl;

/**
 * Holds int fields that other push code reads. None is final, so any value can be reassigned at
 * run time.
 */
public abstract class PushDrawableIds {
    public static int pushDrawable7f08014b = 2131231051;
    public static int pushDrawable7f08014c = 2131231052;
    public static int pushDrawable7f08043e = 2131231806;
    public static int pushDrawable7f08044c = 2131231820;
    public static int pushDrawable7f08048b = 2131231883;
    public static int pushDrawable7f080624 = 2131232292;
    public static int pushDrawable7f080734 = 2131232564;
}
