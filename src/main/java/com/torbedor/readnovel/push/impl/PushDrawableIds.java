/*
 * Static int identifiers for drawable resources, held by an abstract class that is only read
 * through its static fields; none of these fields is read by the binding classes alongside it.
 */
package com.torbedor.readnovel.push.impl;

public abstract class PushDrawableIds {
    public static int pushDrawable7f08014b = 2131231051;
    public static int pushDrawable7f08014c = 2131231052;
    public static int pushDrawable7f08043e = 2131231806;
    public static int pushDrawable7f08044c = 2131231820;
    public static int pushDrawable7f08048b = 2131231883;
    public static int pushDrawable7f080624 = 2131232292;
    public static int pushDrawable7f080734 = 2131232564;
    /**
     * From here on the values are written as hex literals, which is only notation; these fields
     * are read exactly like the decimal ones above.
     */
    public static int detainmentLargeIcon = 0x7f087a01;
    public static int largeIcon = 0x7f087a02;
    public static int liveLargeIcon = 0x7f087a03;
    public static int notificationSmallIcon = 0x7f087a04;
    public static int progressTrackerIcon = 0x7f087a05;
    public static int signInLargeIcon = 0x7f087a06;
    public static int smallIcon = 0x7f087a07;
}
