/*
 * Holds public static int resource identifiers, written as decimal or hexadecimal literals, with
 * no methods. The fields are not final, so they are not compile-time constants and any code may
 * reassign them; a reader sees whatever value the field holds at that moment. The class is
 * abstract and only groups the fields, so new DrawableIds() does not compile.
 */
package app.resources;

public abstract class DrawableIds {
    /**
     * Sits apart from the upper and lower groups below; its position has no effect, since every
     * field is reached by name.
     */
    public static int coverPlaceholder = 2131235585;

    /**
     * The upper-letter fields rise in value from A to K, but drawableUpperJ and drawableUpperK are
     * two apart, so no field's value can be found by adding one to its neighbour's.
     */
    public static int drawableUpperA = 2131231855;
    public static int drawableUpperB = 2131231904;
    public static int drawableUpperC = 2131231940;
    public static int drawableUpperD = 2131231941;
    public static int drawableUpperE = 2131232119;
    public static int drawableUpperF = 2131232120;
    public static int drawableUpperG = 2131232573;
    public static int drawableUpperH = 2131232574;
    public static int drawableUpperI = 2131232575;
    public static int drawableUpperJ = 2131232576;
    public static int drawableUpperK = 2131232578;

    /**
     * The lower-letter fields likewise rise in value from A to Z, with uneven gaps, so the letter
     * order says nothing about the spacing of the values.
     */
    public static int drawableLowerA = 2131230937;
    public static int drawableLowerB = 2131230938;
    public static int drawableLowerC = 2131230939;
    public static int drawableLowerD = 2131230940;
    public static int drawableLowerE = 2131230941;
    public static int drawableLowerF = 2131230973;
    public static int drawableLowerG = 2131230974;
    public static int drawableLowerH = 2131230975;
    public static int drawableLowerI = 2131230976;
    public static int drawableLowerJ = 2131230978;
    public static int drawableLowerK = 2131230981;
    public static int drawableLowerL = 2131230982;
    public static int drawableLowerM = 2131230985;
    public static int drawableLowerN = 2131230986;
    public static int drawableLowerO = 2131230987;
    public static int drawableLowerP = 2131230989;
    public static int drawableLowerQ = 2131231003;
    public static int drawableLowerR = 2131231004;
    public static int drawableLowerS = 2131231025;
    public static int drawableLowerT = 2131231026;
    public static int drawableLowerU = 2131231034;
    public static int drawableLowerV = 2131231645;
    public static int drawableLowerW = 2131231669;
    public static int drawableLowerX = 2131231670;
    public static int drawableLowerY = 2131231675;
    public static int drawableLowerZ = 2131231676;
    public static int loadingIcon = 2131233024;
    public static int labelBgFree = 2131233025;
    public static int labelBgShort = 2131233026;
    public static int labelBgShortFree = 2131233027;
    public static int labelBgShortVip = 2131233028;
    public static int labelBgVip = 2131233029;
    public static int finishIconDefault = 2131236864;
    public static int finishIconNovelmates = 2131236865;
    /**
     * Several fields come in light and dark, or day and night, pairs with distinct values; nothing
     * here picks between them, so that choice rests with the code that reads them.
     */
    public static int checkboxLight = 2131237634;
    public static int checkboxDark = 2131237635;
    public static int cashierBackgroundLight = 2131237640;
    public static int bookCoverPlaceholder = 2131238401;
    public static int rewardToastBgDark = 2131237645;
    public static int rewardToastBgLight = 2131237646;
    public static int finishIcon = 2131239168;
    public static int statusErrorBackground = 0x7f082300;
    public static int coverPlaceholderNight = 2131240448;
    public static int defaultCover = 2131240449;
    public static int rewardToastIconDark = 0x7f082501;
    public static int rewardToastIconLight = 0x7f082502;
    public static int shareIconDay = 0x7f082503;
    public static int shareIconNight = 0x7f082504;
    public static int bg_dialog_dark = 0x7f085e00;
    public static int bg_dialog_light = 0x7f085e01;
    public static int claimButtonBackground = 2131251216;
    public static int icon_tora = 2131251217;
    public static int imagePlaceholder = 0x7f084400;
    public static int recordIconPlaceholder = 0x7f084401;
    public static int dialogBackground = 0x7f084402;
    public static int dialogBackgroundDark = 0x7f084403;
    public static int arrowNormal = 0x7f084404;
    public static int arrowOnDark = 0x7f084405;
    public static int autoOrderCheckDark = 0x7f084406;
    public static int autoOrderCheckLight = 0x7f084407;
    public static int checkSelected = 0x7f084408;
    /**
     * checkUnselected is written out of value order, since its literal is above those of the two
     * gearNoticeBg fields that follow; source order has no effect on the values.
     */
    public static int checkUnselected = 0x7f08440b;
    public static int gearNoticeBgDark = 0x7f084409;
    public static int gearNoticeBgLight = 0x7f08440a;
    public static int dialogBackgroundDay = 2131252736;
    public static int dialogBackgroundNight = 2131252737;
    public static int placeholderDark = 2131252757;
    public static int placeholderLight = 2131252758;
    public static int checkBoxButton = 0x7f087600;
    public static int drawableDefaultCover = 0x7f087a00;
    /**
     * A new entry needs only a field name not already used here; the compiler does not check that
     * values differ between fields.
     */
    public static int linearLayoutBgDay = 0x7f08b103;
}
