package resources;

/**
 * Resource ids of the push and share parts (static, not final).
 */
public abstract class DrawableIds {
    public static int BOOK_COVER_PLACEHOLDER = 2131252756;
}
