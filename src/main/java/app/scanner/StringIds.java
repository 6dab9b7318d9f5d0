/*
 * Holds three consecutive int identifiers as public static, reassignable fields.
 */
package app.scanner;

public abstract class StringIds {
    public static int stringA = 2131887340;
    public static int stringB = 2131887341;
    public static int stringC = 2131887342;
}
