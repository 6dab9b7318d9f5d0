/*
 * Groups seven static int resource identifiers; the fields are public and not final, so other code
 * can reassign them.
 */
package app.resources2;

public abstract class ResourceGroupB {
    public static int resourceGroupBEntry04 = 2131558737;
    public static int resourceGroupBEntry07 = 2131558831;
    public static int resourceGroupBEntry06 = 2131558739;
    public static int resourceGroupBEntry05 = 2131558738;
    public static int resourceGroupBEntry03 = 2131558716;
    public static int resourceGroupBEntry01 = 2131558451;
    public static int resourceGroupBEntry02 = 2131558452;
}
