/*
 * Holds int values in public static non-final fields that any code may reassign.
 */
package app.res2;

public abstract class LayoutIds {

    public static int layoutId1 = 2131558723;

    public static int layoutId2 = 2131558724;

    public static int layoutId3 = 2131559210;

    public static int layoutId4 = 2131559211;

    public static int layoutId5 = 2131559212;

    public static int layoutId6 = 2131559213;

    
    /**
     * These six values are consecutive, one apart, and lie well above the run layoutId3 to
     * layoutId6.
     */
    public static int dialogShare = 2131580416;
    public static int dialogShareRules = 2131580417;
    public static int widgetShareBookView = 2131580418;
    public static int widgetShareRewardView = 2131580419;
    public static int widgetShareView = 2131580420;
    public static int widgetShareVip = 2131580421;
}
