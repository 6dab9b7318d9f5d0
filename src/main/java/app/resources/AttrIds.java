package app.resources;

/**
 * Fields are static but not final, so any code may reassign them.
 */
public abstract class AttrIds {

    public static int attrLowerA = 2130772008;
    public static int attrLowerB = 2130772020;
    public static int attrLowerC = 2130772024;
    public static int attrLowerD = 2130772025;
    public static int attrLowerE = 2130772028;
    public static int attrLowerF = 2130772029;

    public static int slideInBottom = 0x7f012301;
    public static int slideInTop = 0x7f012302;
    public static int slideOutBottom = 0x7f012303;
    public static int slideOutTop = 0x7f012304;
}
