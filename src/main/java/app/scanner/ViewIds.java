/*
 * Holds twelve int identifiers as public static fields. They are not final, so any code can
 * reassign them, and their values run consecutively from viewA to viewL.
 */
package app.scanner;

public abstract class ViewIds {

    public static int viewA = 2131364933;
    public static int viewB = 2131364934;
    public static int viewC = 2131364935;
    public static int viewD = 2131364936;
    public static int viewE = 2131364937;
    public static int viewF = 2131364938;
    public static int viewG = 2131364939;
    public static int viewH = 2131364940;
    public static int viewI = 2131364941;
    public static int viewJ = 2131364942;
    public static int viewK = 2131364943;
    public static int viewL = 2131364944;
}
