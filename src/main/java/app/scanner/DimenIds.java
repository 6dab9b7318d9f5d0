/*
 * Holds one int identifier as a public static, reassignable field.
 */
package app.scanner;

public abstract class DimenIds {
    public static int dimenA = 2131820564;
}
