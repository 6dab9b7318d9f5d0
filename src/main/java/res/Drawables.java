package res;

/**
 * Drawables of the book store's book views.
 */
public abstract class Drawables {
    public static int bookCoverPlaceholder = 2131238401;
}
