package resources;

/** Layout ids of the web pages. */
public abstract class LayoutResources {
    public static int activity_base_web = 2131564544;
    public static int baseWebDialog = 2131564545;
    public static int confirmDialog = 2131564546;
    public static int fragment_web = 2131564547;
}
