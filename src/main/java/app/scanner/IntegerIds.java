/*
 * Holds two consecutive int identifiers as public static, reassignable fields.
 */
package app.scanner;

public abstract class IntegerIds {
    public static int integerA = 2131559224;
    public static int integerB = 2131559225;
}
