package runtime;

/**
 * The build's values for code outside the app module, filled by UtilsInit at start.
 */
public class AppConfig {
    public static String packageName = "";
    public static int versionCode;
    public static String versionName = "";
    public static boolean isDebug;
    public static boolean dgConfig;
    public static String customerId = "";
}
