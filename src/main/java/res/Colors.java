package res;

/**
 * Colours of the book store's book views.
 */
public abstract class Colors {
    public static int tagTextColor = 2131109401;
    public static int categoryTagTextSelected = 0x7f066e00;
    public static int categoryTagTextNormal = 0x7f066e01;
}
