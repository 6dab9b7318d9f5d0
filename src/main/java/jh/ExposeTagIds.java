package jh;

/**
 * View tag keys of the list exposure helper: exposeListHelper holds a list's helper,
 * exposeViewRects a view's measured rects.
 */
public abstract class ExposeTagIds {
    public static int exposeListHelper = R.id.expose_list_helper;
    public static int exposeViewRects = R.id.expose_view_rects;
}
