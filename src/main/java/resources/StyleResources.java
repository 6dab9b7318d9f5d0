package resources;

/** Style ids of the web pages. */
public abstract class StyleResources {
    public static int dialogTheme = 2131957760;
}
