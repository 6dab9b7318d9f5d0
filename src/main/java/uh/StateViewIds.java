package uh;

/**
 * View ids inside the state view's empty and retry views.
 */
public abstract class StateViewIds {
    public static int icon = R.id.state_view_icon;
    public static int title = R.id.state_view_title;
    public static int subtitle = R.id.state_view_subtitle;
}
