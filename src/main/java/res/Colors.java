package res;

/**
 * Colours of the book store's book views.
 */
public abstract class Colors {
    public static int tagTextColor = 2131109401;
}
