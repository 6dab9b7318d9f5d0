/*
 * Holds four int identifiers as public static fields that any code can reassign.
 */
package app.scanner;

public abstract class ColorIds {
    public static int colorA = 2131100554;
    public static int colorB = 2131100555;
    public static int colorC = 2131100558;
    public static int colorD = 2131100559;
}
