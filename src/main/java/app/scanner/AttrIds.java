/*
 * Holds int identifiers, as single values and as arrays, in public static fields. None is final,
 * so any code can reassign a value or overwrite an array element, and every reader sees the
 * change.
 */
package app.scanner;

public abstract class AttrIds {
    /**
     * modeDefault, styleOne and flagOther have no initializer and so hold 0. The mode and style
     * values therefore each run 0 to 3, and flagUnset is 4.
     */
    public static int modeDefault;
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int modeThree = 3;
    public static int styleOne;
    public static int styleTwo = 1;
    public static int styleThree = 2;
    public static int styleFour = 3;
    public static int flagUnset = 4;
    public static int flagOther;
    /**
     * Every array lists its values in ascending order, so inserting a value shifts the position of
     * each later entry.
     */
    public static int[] attrsPairA = new int[]{
            2130969534,
            2130969617
    };
    public static int[] attrsStateList = new int[]{
            16843173,
            16843551,
            16844359,
            2130968632,
            2130969213
    };
    public static int[] attrsGroupC = new int[]{
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110
    };
    public static int[] attrsGroupD = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969101,
            2130969111,
            2130969112,
            2130969113,
            2130969925
    };
    public static int[] attrsGroupE = new int[]{
            16842755,
            16842960,
            16842961
    };
    /**
     * attrsGroupF repeats the first and last values of attrsGroupE. Likewise, attrsStateList and
     * attrsGroupH share their first value.
     */
    public static int[] attrsGroupF = new int[]{
            16842755,
            16842961
    };
    public static int[] attrsGroupG = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public static int[] attrsGroupH = new int[]{
            16843173,
            16844052
    };
    public static int[] attrsGroupI = new int[]{
            2130969965,
            2130969966,
            2130969968,
            2130969971
    };
    public static int[] attrsGroupN = new int[]{
            2130969967,
            2130969969,
            2130969972,
            2130969973,
            2130969974
    };
    public static int[] attrsGroupT = new int[]{
            2130969970
    };
}
