package jh;

/**
 * View tag keys of the list exposure helper: a holds a list's helper, b a view's measured rects.
 */
public abstract class a_2 {
    public static int a = R.id.expose_list_helper;
    public static int b = R.id.expose_view_rects;
}
