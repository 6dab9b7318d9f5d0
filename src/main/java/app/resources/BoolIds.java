/*
 * Holds two mutable public static int resource identifiers.
 */
package app.resources;

public abstract class BoolIds {

    public static int boolLowerA = 2131034119;
    public static int navigationBarDarkIcon = 2131040000;
}
