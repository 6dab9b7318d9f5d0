package com.torbedor.readnovel.welfare.impl;

/**
 * Like the other holders, these are mutable static ints read at run time, not compile-time
 * constants.
 */
public abstract class WelfareLayoutIds {
    public static int layoutIdA = 2131558457;
    public static int layoutIdB = 2131558721;
    public static int layoutIdC = 2131558722;
    public static int layoutIdD = 2131558736;
    public static int layoutIdE = 2131558737;
    public static int layoutIdF = 2131558738;
    public static int layoutIdG = 2131558739;
    public static int layoutIdH = 2131558831;
    public static int layoutIdI = 2131559204;
    public static int layoutIdJ = 2131559205;
    public static int layoutIdK = 2131559206;
    public static int layoutIdL = 2131559207;
    public static int layoutIdM = 2131559208;
    public static int layoutIdN = 2131559209;
}
