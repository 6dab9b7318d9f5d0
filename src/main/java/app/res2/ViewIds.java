package app.res2;

/**
 * Fields are static but not final, so they are not compile-time constants: they can be reassigned
 * and cannot be switch case labels. Fields sit in name order, so viewId10 comes before viewId2;
 * match by name, not position.
 */
public abstract class ViewIds {

    public static int extraViewId1 = 2131364594;

    public static int extraViewId10 = 2131364603;

    public static int extraViewId11 = 2131364845;

    public static int extraViewId12 = 2131364846;

    public static int extraViewId13 = 2131364864;

    public static int extraViewId14 = 2131364865;

    public static int extraViewId2 = 2131364595;

    public static int extraViewId3 = 2131364596;

    public static int extraViewId4 = 2131364597;

    public static int extraViewId5 = 2131364598;

    public static int extraViewId6 = 2131364599;

    public static int extraViewId7 = 2131364600;

    public static int extraViewId8 = 2131364601;

    public static int extraViewId9 = 2131364602;

    public static int viewId1 = 2131362289;

    public static int viewId10 = 2131363197;

    public static int viewId11 = 2131363198;

    public static int viewId12 = 2131363199;

    public static int viewId13 = 2131363200;

    public static int viewId14 = 2131363201;

    public static int viewId15 = 2131364050;

    public static int viewId16 = 2131364096;

    public static int viewId17 = 2131364118;

    public static int viewId18 = 2131364175;

    public static int viewId19 = 2131364215;

    public static int viewId2 = 2131362290;

    public static int viewId20 = 2131364216;

    public static int viewId21 = 2131364217;

    public static int viewId22 = 2131364589;

    public static int viewId23 = 2131364590;

    public static int viewId24 = 2131364591;

    public static int viewId25 = 2131364592;

    public static int viewId26 = 2131364593;

    public static int viewId3 = 2131363190;

    public static int viewId4 = 2131363191;

    public static int viewId5 = 2131363192;

    public static int viewId6 = 2131363193;

    public static int viewId7 = 2131363194;

    public static int viewId8 = 2131363195;

    public static int viewId9 = 2131363196;


}
