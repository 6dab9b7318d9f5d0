/*
 * Holds four mutable public static int resource identifiers, in decimal and hexadecimal literals.
 */
package app.resources;

public abstract class StyleIds {

    public static int styleLowerA = 2131951977;
    public static int bottomDialogStyle = 2131957504;
    public static int bottomDialog = 2131960064;
    public static int gearTipDialog = 0x7f134400;
}
