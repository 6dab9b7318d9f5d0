package app.resources;

/**
 * Resource ids of the push and share parts (static, not final).
 */
public abstract class Colors {
    public static int P0 = 2131121676;
    public static int C = 2131121677;
}
