/*
 * Holds int values in public static fields that aren't final, so any code may reassign them; the
 * abstract class has no other members.
 */
package app.res2;

public abstract class DrawableIds {

    /**
     * Fields are declared in text order of their names, so drawableId2 follows drawableId19. By
     * value, drawableId1 to drawableId8 run consecutively, and drawableId9 to drawableId24 form a
     * second ascending run that skips one value after drawableId16 and one after drawableId22.
     */
    public static int drawableId1 = 2131231140;

    public static int drawableId10 = 2131231993;

    public static int drawableId11 = 2131231994;

    public static int drawableId12 = 2131231995;

    public static int drawableId13 = 2131231996;

    public static int drawableId14 = 2131231997;

    public static int drawableId15 = 2131231998;

    public static int drawableId16 = 2131231999;

    public static int drawableId17 = 2131232001;

    public static int drawableId18 = 2131232002;

    public static int drawableId19 = 2131232003;

    public static int drawableId2 = 2131231141;

    public static int drawableId20 = 2131232004;

    public static int drawableId21 = 2131232005;

    public static int drawableId22 = 2131232006;

    public static int drawableId23 = 2131232008;

    public static int drawableId24 = 2131232009;

    public static int drawableId3 = 2131231142;

    public static int drawableId4 = 2131231143;

    public static int drawableId5 = 2131231144;

    public static int drawableId6 = 2131231145;

    public static int drawableId7 = 2131231146;

    public static int drawableId8 = 2131231147;

    public static int drawableId9 = 2131231992;


}
