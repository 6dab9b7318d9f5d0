package res;

/**
 * Resource ids of the push and share parts (static, not final).
 */
public abstract class ResourceIds {
    public static int dialogStyle = 2131973632;
    public static int dialogWindowAnim = 2131973633;
}
