/*
 * Holds mutable public static int resource identifiers, with no methods and no state beyond the
 * fields. Because the fields are not final, they are not compile-time constants: they cannot serve
 * as switch case labels, and any value read elsewhere reflects reassignments made before the read.
 * The class is abstract, so new DimenIds() does not compile.
 */
package app.resources;

public abstract class DimenIds {

    public static int dimenLowerA = 2131165809;
    public static int dimenLowerB = 2131165823;
    public static int dimenLowerC = 2131165828;
    public static int dimenLowerD = 2131165834;
    public static int dimenLowerE = 2131165837;
    public static int dimenLowerF = 2131165842;
    public static int dimenLowerG = 2131165847;
    public static int dimenLowerH = 2131165857;
    public static int dimenLowerI = 2131165864;
    public static int dimenLowerJ = 2131165875;
    public static int dimenLowerK = 2131165878;
    public static int dimenLowerL = 2131165889;
    public static int dimenLowerM = 2131165897;
    public static int dimenLowerN = 2131165917;
    public static int dimenLowerO = 2131165931;
    public static int dimenLowerP = 2131165932;
    public static int dimenLowerQ = 2131165933;
    public static int dimenLowerR = 2131165934;
    public static int dimenLowerS = 2131165937;
    /**
     * From here the values mix decimal and hexadecimal literals; both denote plain int values, so
     * the notation alone changes nothing.
     */
    public static int dialogHorizontalMargin = 2131171072;
    /**
     * Field order carries no meaning: values are not sorted (badgeTextSize is lower than
     * dialogHorizontalMargin before it), so a new field can be added anywhere.
     */
    public static int badgeTextSize = 2131169792;
    public static int tagHorizontalSpacing = 2131172096;
    public static int tagVerticalPadding = 2131172097;
    public static int settingButtonSpacing = 0x7f072300;
    public static int welfareEntryTopMargin = 0x7f072400;
    public static int rewardButtonTopMargin = 0x7f072401;
    public static int tagPaddingVertical = 2131174912;
    public static int tagSpacing = 2131174913;
    public static int cornerRadius = 0x7f075e00;
    public static int tagMarginEnd = 0x7f075e01;
    public static int dateGroupTextSize = 0x7f074400;
    public static int navTitlePadding = 0x7f074401;
    public static int filterPadding = 0x7f076800;
    public static int filterGroupPaddingHorizontal = 0x7f076801;
    public static int filterItemSpacing = 0x7f076802;
    public static int filterLineSpacing = 0x7f076803;
    public static int filterTagPaddingVertical = 0x7f076804;
    public static int filterTagTextSize = 0x7f076805;
    public static int rankNavTitlePadding = 0x7f076806;
    public static int tabIndicatorHeight = 0x7f076807;
    public static int dimens_C = 0x7f076808;
    public static int categoryTagPadding = 0x7f076809;
    /**
     * Each field is read by name, so renaming one breaks every reference to it at compile time,
     * while changing only its value does not.
     */
    public static int flowItemSpacing = 0x7f076c00;
    public static int flowLineSpacing = 0x7f076c01;
    public static int tagBgRadius = 0x7f076c02;
    public static int tagBgStrokeWidth = 0x7f076c03;
    public static int tagPaddingHorizontal = 0x7f076c04;
    public static int tagTextSize = 0x7f076c05;
    public static int listHorizontalPadding = 0x7f076c06;
    public static int tabTitleTextSize = 0x7f076e00;
}
