package resources;

/** String ids of the web pages. */
public abstract class StringResources {
    public static int calendarPermissionTip = 2131892227;
}
