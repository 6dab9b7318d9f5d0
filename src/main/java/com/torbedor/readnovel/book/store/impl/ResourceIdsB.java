/*
 * Fifteen public static int fields, listed in ascending value order from 2131231070 to 2131232682,
 * sit in an abstract class with no other members, so they are read as ResourceIdsB.res… without
 * creating an instance; being non-final, each can be reassigned at run time.
 */
package com.torbedor.readnovel.book.store.impl;

/**
 * Resource identifiers; each field is named after its value.
 */
public abstract class ResourceIdsB {
    public static int res2131231070 = 2131231070;
    public static int res2131231195 = 2131231195;
    public static int res2131231212 = 2131231212;
    public static int res2131231458 = 2131231458;
    public static int res2131231484 = 2131231484;
    public static int res2131231485 = 2131231485;
    public static int res2131232088 = 2131232088;
    public static int res2131232089 = 2131232089;
    public static int res2131232090 = 2131232090;
    public static int res2131232091 = 2131232091;
    public static int res2131232092 = 2131232092;
    public static int res2131232093 = 2131232093;
    public static int res2131232616 = 2131232616;
    public static int res2131232617 = 2131232617;
    public static int res2131232682 = 2131232682;
}
