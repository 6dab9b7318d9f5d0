/*
 * Holds int resource identifiers as public static fields, six as literals and eight copied from
 * R.anim when the class is initialized; none is final, so any code may reassign one.
 */
package app.resources;

public abstract class AttrIds {

    public static int attrLowerA = 2130772008;
    public static int attrLowerB = 2130772020;
    public static int attrLowerC = 2130772024;
    public static int attrLowerD = 2130772025;
    public static int attrLowerE = 2130772028;
    public static int attrLowerF = 2130772029;

    public static int slideInBottom = com.torbedor.readnovel.R.anim.slide_in_bottom;
    public static int slideInTop = com.torbedor.readnovel.R.anim.slide_in_top;
    public static int slideOutBottom = com.torbedor.readnovel.R.anim.slide_out_bottom;
    public static int slideOutTop = com.torbedor.readnovel.R.anim.slide_out_top;
    /**
     * These four reuse the same R.anim entries as the slide fields above, in a different order;
     * each pair holds equal values until one side is reassigned.
     */
    public static int shelfEditTopIn = com.torbedor.readnovel.R.anim.slide_in_top;
    public static int shelfEditBottomIn = com.torbedor.readnovel.R.anim.slide_in_bottom;
    public static int shelfEditTopOut = com.torbedor.readnovel.R.anim.slide_out_top;
    public static int shelfEditBottomOut = com.torbedor.readnovel.R.anim.slide_out_bottom;
}
