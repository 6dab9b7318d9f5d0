/*
 * Keeps a flat table of named int values as public static fields, with no methods or logic; other
 * code reads a value by naming the field, as in ResourceIdSlots.idSlotA. The first part holds
 * lettered slot groups, idSlotA to idSlotZ and idSlotSmallA to idSlotSmallZ, each a bare field
 * followed by digit-suffixed ones. The rest holds descriptively named fields laid out in runs of
 * consecutive values. Values are written as decimal or hex literals, which are both plain int and
 * equal when numerically equal, so 0x7f0a2500 and 2131371264 are the same value. One field,
 * welfareRewardContainer, reads another and copies its value once when the class initializes.
 */
package com.torbedor.readnovel.reader.ui;

/**
 * Abstract with no abstract members, so it cannot be created with new and is used only through its
 * static fields; with no constructor declared a subclass is still possible, but it would share
 * these same fields rather than get copies. No field is final, so none is a compile-time constant:
 * none can be a switch case label, readers fetch the current value instead of having it inlined,
 * and any code can reassign a field for the whole process. The first read of any field runs every
 * initializer in textual order, and without volatile or locking a reassignment made on one thread
 * is not guaranteed to become visible to another.
 */
public abstract class ResourceIdSlots {
	// A
	public static int idSlotA = 2131361962;
    /**
     * The digit run climbs with its suffix, from 2131362145 at idSlotA0 to 2131364713 at idSlotA8,
     * and all of it sits above the bare idSlotA at 2131361962. Uppercase groups carry digits 0 to
     * 8, so a name such as idSlotA9 does not exist and Class.getField would throw
     * NoSuchFieldException for it; idSlotI9, declared far below, is the one uppercase field with
     * digit 9.
     */
    public static int idSlotA0 = 2131362145;
    public static int idSlotA1 = 2131362434;
    public static int idSlotA2 = 2131362990;
    public static int idSlotA3 = 2131363281;
    public static int idSlotA4 = 2131363452;
    public static int idSlotA5 = 2131363792;
    public static int idSlotA6 = 2131364112;
    public static int idSlotA7 = 2131364429;
    public static int idSlotA8 = 2131364713;
    
    // B
    public static int idSlotB = 2131361964;
    /**
     * idSlotB0 (2131362146) is exactly one above idSlotA0 (2131362145), so the same digit in
     * neighbouring letters can sit on adjacent integers with no free value between them, while
     * other neighbours leave room, such as the seven unused values between idSlotC0 (2131362153)
     * and idSlotD0 (2131362161).
     */
    public static int idSlotB0 = 2131362146;
    public static int idSlotB1 = 2131362436;
    public static int idSlotB2 = 2131362991;
    public static int idSlotB3 = 2131363282;
    public static int idSlotB4 = 2131363479;
    public static int idSlotB5 = 2131363799;
    public static int idSlotB6 = 2131364116;
    public static int idSlotB7 = 2131364430;
    public static int idSlotB8 = 2131364714;

    // C
    public static int idSlotC = 2131361966;
    public static int idSlotC0 = 2131362153;
    public static int idSlotC1 = 2131362439;
    public static int idSlotC2 = 2131362993;
    public static int idSlotC3 = 2131363283;
    public static int idSlotC4 = 2131363480;
    public static int idSlotC5 = 2131363800;
    public static int idSlotC6 = 2131364117;
    public static int idSlotC7 = 2131364431;
    public static int idSlotC8 = 2131364715;

    // D
    public static int idSlotD = 2131361968;
    public static int idSlotD0 = 2131362161;
    public static int idSlotD1 = 2131362440;
    public static int idSlotD2 = 2131362996;
    public static int idSlotD3 = 2131363284;
    public static int idSlotD4 = 2131363481;
    public static int idSlotD5 = 2131363844;
    public static int idSlotD6 = 2131364210;
    public static int idSlotD7 = 2131364432;
    public static int idSlotD8 = 2131364716;

    // E
    public static int idSlotE = 2131361969;
    public static int idSlotE0 = 2131362162;
    public static int idSlotE1 = 2131362447;
    public static int idSlotE2 = 2131362997;
    public static int idSlotE3 = 2131363285;
    public static int idSlotE4 = 2131363482;
    public static int idSlotE5 = 2131363847;
    public static int idSlotE6 = 2131364218;
    public static int idSlotE7 = 2131364446;
    public static int idSlotE8 = 2131364717;

    // F
    public static int idSlotF = 2131361973;
    public static int idSlotF0 = 2131362163;
    public static int idSlotF1 = 2131362450;
    public static int idSlotF2 = 2131363024;
    public static int idSlotF3 = 2131363286;
    public static int idSlotF4 = 2131363483;
    public static int idSlotF5 = 2131363881;
    public static int idSlotF6 = 2131364219;
    public static int idSlotF7 = 2131364447;
    public static int idSlotF8 = 2131364718;

    // G
    public static int idSlotG = 2131361974;
    public static int idSlotG0 = 2131362165;
    public static int idSlotG1 = 2131362451;
    public static int idSlotG2 = 2131363025;
    public static int idSlotG3 = 2131363287;
    public static int idSlotG4 = 2131363487;
    public static int idSlotG5 = 2131363882;
    public static int idSlotG6 = 2131364220;
    public static int idSlotG7 = 2131364448;
    public static int idSlotG8 = 2131364719;

    // H
    public static int idSlotH = 2131361978;
    public static int idSlotH0 = 2131362166;
    public static int idSlotH1 = 2131362452;
    public static int idSlotH2 = 2131363026;
    public static int idSlotH3 = 2131363288;
    public static int idSlotH4 = 2131363503;
    public static int idSlotH5 = 2131363883;
    public static int idSlotH6 = 2131364246;
    public static int idSlotH7 = 2131364449;
    public static int idSlotH8 = 2131364720;

    // I
    public static int idSlotI = 2131362051;
    /**
     * idSlotI (2131362051) is 73 above idSlotH (2131361978), and no field in this class takes any
     * of the 72 integers between them, while idSlotI0 (2131362168) stays close to idSlotH0
     * (2131362166).
     */
    public static int idSlotI0 = 2131362168;
    public static int idSlotI1 = 2131362491;
    public static int idSlotI2 = 2131363027;
    public static int idSlotI3 = 2131363304;
    public static int idSlotI4 = 2131363504;
    public static int idSlotI5 = 2131363884;
    public static int idSlotI6 = 2131364271;
    public static int idSlotI7 = 2131364450;
    public static int idSlotI8 = 2131364740;

    // J
    public static int idSlotJ = 2131362072;
    public static int idSlotJ0 = 2131362175;
    public static int idSlotJ1 = 2131362492;
    public static int idSlotJ2 = 2131363032;
    public static int idSlotJ3 = 2131363311;
    public static int idSlotJ4 = 2131363505;
    public static int idSlotJ5 = 2131363885;
    public static int idSlotJ6 = 2131364273;
    public static int idSlotJ7 = 2131364467;
    public static int idSlotJ8 = 2131364746;

    // K
    public static int idSlotK = 2131362074;
    public static int idSlotK0 = 2131362178;
    public static int idSlotK1 = 2131362493;
    public static int idSlotK2 = 2131363034;
    public static int idSlotK3 = 2131363312;
    public static int idSlotK4 = 2131363507;
    public static int idSlotK5 = 2131363888;
    public static int idSlotK6 = 2131364274;
    public static int idSlotK7 = 2131364469;
    public static int idSlotK8 = 2131364747;

    // L
    public static int idSlotL = 2131362078;
    public static int idSlotL0 = 2131362184;
    public static int idSlotL1 = 2131362494;
    public static int idSlotL2 = 2131363046;
    public static int idSlotL3 = 2131363313;
    public static int idSlotL4 = 2131363508;
    public static int idSlotL5 = 2131363890;
    public static int idSlotL6 = 2131364275;
    public static int idSlotL7 = 2131364481;
    public static int idSlotL8 = 2131364748;

    // M
    public static int idSlotM = 2131362080;
    public static int idSlotM0 = 2131362195;
    public static int idSlotM1 = 2131362495;
    public static int idSlotM2 = 2131363047;
    public static int idSlotM3 = 2131363314;
    public static int idSlotM4 = 2131363509;
    public static int idSlotM5 = 2131363905;
    public static int idSlotM6 = 2131364277;
    public static int idSlotM7 = 2131364482;
    public static int idSlotM8 = 2131364749;

    // N
    public static int idSlotN = 2131362081;
    public static int idSlotN0 = 2131362212;
    public static int idSlotN1 = 2131362496;
    public static int idSlotN2 = 2131363048;
    public static int idSlotN3 = 2131363326;
    public static int idSlotN4 = 2131363511;
    public static int idSlotN5 = 2131363919;
    public static int idSlotN6 = 2131364283;
    public static int idSlotN7 = 2131364490;
    public static int idSlotN8 = 2131364750;

    // O
    public static int idSlotO = 2131362082;
    public static int idSlotO0 = 2131362214;
    public static int idSlotO1 = 2131362552;
    public static int idSlotO2 = 2131363063;
    public static int idSlotO3 = 2131363328;
    public static int idSlotO4 = 2131363518;
    public static int idSlotO5 = 2131363936;
    public static int idSlotO6 = 2131364298;
    public static int idSlotO7 = 2131364492;
    public static int idSlotO8 = 2131364751;

    // P
    public static int idSlotP = 2131362083;
    public static int idSlotP0 = 2131362215;
    public static int idSlotP1 = 2131362562;
    public static int idSlotP2 = 2131363064;
    public static int idSlotP3 = 2131363335;
    public static int idSlotP4 = 2131363556;
    public static int idSlotP5 = 2131363937;
    public static int idSlotP6 = 2131364299;
    public static int idSlotP7 = 2131364515;
    public static int idSlotP8 = 2131364752;

    // Q
    public static int idSlotQ = 2131362084;
    public static int idSlotQ0 = 2131362219;
    public static int idSlotQ1 = 2131362579;
    public static int idSlotQ2 = 2131363066;
    public static int idSlotQ3 = 2131363336;
    public static int idSlotQ4 = 2131363563;
    public static int idSlotQ5 = 2131363938;
    public static int idSlotQ6 = 2131364300;
    public static int idSlotQ7 = 2131364519;
    public static int idSlotQ8 = 2131364753;

    // R
    public static int idSlotR = 2131362085;
    public static int idSlotR0 = 2131362220;
    public static int idSlotR1 = 2131362581;
    public static int idSlotR2 = 2131363067;
    public static int idSlotR3 = 2131363337;
    public static int idSlotR4 = 2131363757;
    public static int idSlotR5 = 2131363939;
    public static int idSlotR6 = 2131364302;
    public static int idSlotR7 = 2131364538;
    public static int idSlotR8 = 2131364806;

    // S
    public static int idSlotS = 2131362086;
    public static int idSlotS0 = 2131362221;
    public static int idSlotS1 = 2131362587;
    public static int idSlotS2 = 2131363068;
    public static int idSlotS3 = 2131363339;
    public static int idSlotS4 = 2131363758;
    public static int idSlotS5 = 2131363942;
    public static int idSlotS6 = 2131364303;
    public static int idSlotS7 = 2131364540;
    public static int idSlotS8 = 2131364822;

    // T
    public static int idSlotT = 2131362087;
    public static int idSlotT0 = 2131362222;
    public static int idSlotT1 = 2131362593;
    public static int idSlotT2 = 2131363078;
    public static int idSlotT3 = 2131363340;
    public static int idSlotT4 = 2131363759;
    public static int idSlotT5 = 2131363944;
    public static int idSlotT6 = 2131364316;
    public static int idSlotT7 = 2131364541;
    public static int idSlotT8 = 2131364824;

    // U
    public static int idSlotU = 2131362088;
    public static int idSlotU0 = 2131362235;
    public static int idSlotU1 = 2131362597;
    public static int idSlotU2 = 2131363079;
    public static int idSlotU3 = 2131363342;
    public static int idSlotU4 = 2131363760;
    public static int idSlotU5 = 2131363947;
    public static int idSlotU6 = 2131364317;
    public static int idSlotU7 = 2131364542;
    public static int idSlotU8 = 2131364838;

    // V
    public static int idSlotV = 2131362089;
    public static int idSlotV0 = 2131362236;
    public static int idSlotV1 = 2131362602;
    public static int idSlotV2 = 2131363080;
    public static int idSlotV3 = 2131363345;
    public static int idSlotV4 = 2131363761;
    public static int idSlotV5 = 2131363961;
    public static int idSlotV6 = 2131364318;
    public static int idSlotV7 = 2131364544;
    public static int idSlotV8 = 2131364843;

    // W
    public static int idSlotW = 2131362090;
    public static int idSlotW0 = 2131362237;
    public static int idSlotW1 = 2131362603;
    public static int idSlotW2 = 2131363081;
    public static int idSlotW3 = 2131363346;
    public static int idSlotW4 = 2131363762;
    public static int idSlotW5 = 2131363962;
    public static int idSlotW6 = 2131364319;
    public static int idSlotW7 = 2131364545;
    public static int idSlotW8 = 2131364844;

    // X
    public static int idSlotX = 2131362091;
    public static int idSlotX0 = 2131362238;
    public static int idSlotX1 = 2131362604;
    public static int idSlotX2 = 2131363082;
    public static int idSlotX3 = 2131363347;
    public static int idSlotX4 = 2131363763;
    public static int idSlotX5 = 2131363963;
    public static int idSlotX6 = 2131364320;
    public static int idSlotX7 = 2131364546;
    public static int idSlotX8 = 2131364848;

    // Y
    public static int idSlotY = 2131362092;
    public static int idSlotY0 = 2131362248;
    public static int idSlotY1 = 2131362605;
    public static int idSlotY2 = 2131363083;
    public static int idSlotY3 = 2131363348;
    public static int idSlotY4 = 2131363764;
    public static int idSlotY5 = 2131363964;
    public static int idSlotY6 = 2131364321;
    public static int idSlotY7 = 2131364547;
    public static int idSlotY8 = 2131364854;

    // Z
    public static int idSlotZ = 2131362093;
    /**
     * idSlotZ0 (2131362255) is the highest digit-0 value in the class and is followed directly by
     * idSlotSmallA1 (2131362256), one of the points where an uppercase band ends right where the
     * next lowercase band begins.
     */
    public static int idSlotZ0 = 2131362255;
    public static int idSlotZ1 = 2131362606;
    public static int idSlotZ2 = 2131363084;
    public static int idSlotZ3 = 2131363350;
    public static int idSlotZ4 = 2131363765;
    public static int idSlotZ5 = 2131363965;
    public static int idSlotZ6 = 2131364322;
    public static int idSlotZ7 = 2131364551;
    /**
     * idSlotZ8 (2131364856) closes the uppercase digit-8 band; the next value up is idSlotSmallA9
     * at 2131364860.
     */
    public static int idSlotZ8 = 2131364856;
    
    // a
    public static int idSlotSmallA = 2131361876;
    /**
     * idSlotSmallA0 (2131362094) is one above idSlotZ (2131362093), while the bare lowercase
     * fields start lower still at 2131361876. The values interleave in bands: bare lowercase, bare
     * uppercase, lowercase digit 0, uppercase digit 0, lowercase digit 1 and onward, as
     * idSlotSmallZ (2131361958) just below idSlotA (2131361962) and idSlotSmallZ0 (2131362143)
     * just below idSlotA0 (2131362145) show.
     */
    public static int idSlotSmallA0 = 2131362094;
    public static int idSlotSmallA1 = 2131362256;
    public static int idSlotSmallA2 = 2131362614;
    public static int idSlotSmallA3 = 2131363093;
    public static int idSlotSmallA4 = 2131363351;
    public static int idSlotSmallA5 = 2131363766;
    public static int idSlotSmallA6 = 2131363966;
    public static int idSlotSmallA7 = 2131364330;
    public static int idSlotSmallA8 = 2131364552;
    /**
     * Lowercase groups a to k carry an extra digit-9 field, eleven fields per group instead of
     * ten; idSlotSmallA9 (2131364860) is the first value above idSlotZ8 (2131364856).
     */
    public static int idSlotSmallA9 = 2131364860;
    
    // b
    public static int idSlotSmallB = 2131361877;
    public static int idSlotSmallB0 = 2131362095;
    public static int idSlotSmallB1 = 2131362257;
    public static int idSlotSmallB2 = 2131362615;
    public static int idSlotSmallB3 = 2131363102;
    public static int idSlotSmallB4 = 2131363353;
    public static int idSlotSmallB5 = 2131363767;
    public static int idSlotSmallB6 = 2131363978;
    public static int idSlotSmallB7 = 2131364333;
    public static int idSlotSmallB8 = 2131364553;
    public static int idSlotSmallB9 = 2131364862;

    // c
    public static int idSlotSmallC = 2131361878;
    public static int idSlotSmallC0 = 2131362096;
    public static int idSlotSmallC1 = 2131362259;
    public static int idSlotSmallC2 = 2131362616;
    public static int idSlotSmallC3 = 2131363114;
    public static int idSlotSmallC4 = 2131363355;
    public static int idSlotSmallC5 = 2131363768;
    public static int idSlotSmallC6 = 2131363979;
    public static int idSlotSmallC7 = 2131364335;
    public static int idSlotSmallC8 = 2131364555;
    public static int idSlotSmallC9 = 2131364875;

    // d
    public static int idSlotSmallD = 2131361923;
    public static int idSlotSmallD0 = 2131362097;
    public static int idSlotSmallD1 = 2131362260;
    public static int idSlotSmallD2 = 2131362617;
    public static int idSlotSmallD3 = 2131363130;
    public static int idSlotSmallD4 = 2131363356;
    public static int idSlotSmallD5 = 2131363769;
    public static int idSlotSmallD6 = 2131363983;
    public static int idSlotSmallD7 = 2131364357;
    public static int idSlotSmallD8 = 2131364556;
    public static int idSlotSmallD9 = 2131364876;

    // e
    public static int idSlotSmallE = 2131361924;
    public static int idSlotSmallE0 = 2131362098;
    public static int idSlotSmallE1 = 2131362273;
    public static int idSlotSmallE2 = 2131362630;
    public static int idSlotSmallE3 = 2131363155;
    public static int idSlotSmallE4 = 2131363359;
    public static int idSlotSmallE5 = 2131363770;
    public static int idSlotSmallE6 = 2131363988;
    public static int idSlotSmallE7 = 2131364366;
    public static int idSlotSmallE8 = 2131364557;
    public static int idSlotSmallE9 = 2131364877;

    // f
    public static int idSlotSmallF = 2131361925;
    public static int idSlotSmallF0 = 2131362099;
    public static int idSlotSmallF1 = 2131362281;
    public static int idSlotSmallF2 = 2131362633;
    public static int idSlotSmallF3 = 2131363159;
    public static int idSlotSmallF4 = 2131363360;
    public static int idSlotSmallF5 = 2131363771;
    public static int idSlotSmallF6 = 2131363996;
    public static int idSlotSmallF7 = 2131364370;
    public static int idSlotSmallF8 = 2131364570;
    public static int idSlotSmallF9 = 2131364892;

    // g
    public static int idSlotSmallG = 2131361926;
    public static int idSlotSmallG0 = 2131362105;
    public static int idSlotSmallG1 = 2131362285;
    public static int idSlotSmallG2 = 2131362640;
    public static int idSlotSmallG3 = 2131363160;
    public static int idSlotSmallG4 = 2131363361;
    public static int idSlotSmallG5 = 2131363772;
    public static int idSlotSmallG6 = 2131364002;
    public static int idSlotSmallG7 = 2131364372;
    public static int idSlotSmallG8 = 2131364571;
    public static int idSlotSmallG9 = 2131364896;

    // h
    public static int idSlotSmallH = 2131361930;
    public static int idSlotSmallH0 = 2131362106;
    public static int idSlotSmallH1 = 2131362286;
    public static int idSlotSmallH2 = 2131362642;
    public static int idSlotSmallH3 = 2131363161;
    public static int idSlotSmallH4 = 2131363362;
    public static int idSlotSmallH5 = 2131363773;
    public static int idSlotSmallH6 = 2131364013;
    public static int idSlotSmallH7 = 2131364373;
    public static int idSlotSmallH8 = 2131364586;
    public static int idSlotSmallH9 = 2131364897;

    // i
    public static int idSlotSmallI = 2131361936;
    public static int idSlotSmallI0 = 2131362107;
    public static int idSlotSmallI1 = 2131362314;
    public static int idSlotSmallI2 = 2131362644;
    public static int idSlotSmallI3 = 2131363163;
    public static int idSlotSmallI4 = 2131363364;
    public static int idSlotSmallI5 = 2131363774;
    /**
     * welfareRewardContainer further down is initialized from this field, so this declaration has
     * to stay above that one. Editing this literal changes both, but reassigning this field at run
     * time changes only this one.
     */
    public static int idSlotSmallI6 = 2131364014;
    public static int idSlotSmallI7 = 2131364380;
    public static int idSlotSmallI8 = 2131364587;
    /**
     * idSlotSmallI9 (2131364899) and the uppercase idSlotI9 (2131368738) are separate fields with
     * unrelated values; only the Small in the name decides which one is read.
     */
    public static int idSlotSmallI9 = 2131364899;

    // j
    public static int idSlotSmallJ = 2131361940;
    public static int idSlotSmallJ0 = 2131362108;
    public static int idSlotSmallJ1 = 2131362334;
    public static int idSlotSmallJ2 = 2131362704;
    public static int idSlotSmallJ3 = 2131363188;
    public static int idSlotSmallJ4 = 2131363365;
    public static int idSlotSmallJ5 = 2131363775;
    public static int idSlotSmallJ6 = 2131364019;
    public static int idSlotSmallJ7 = 2131364381;
    public static int idSlotSmallJ8 = 2131364588;
    public static int idSlotSmallJ9 = 2131364900;

    // k
    public static int idSlotSmallK = 2131361941;
    public static int idSlotSmallK0 = 2131362109;
    public static int idSlotSmallK1 = 2131362335;
    public static int idSlotSmallK2 = 2131362727;
    public static int idSlotSmallK3 = 2131363208;
    public static int idSlotSmallK4 = 2131363366;
    public static int idSlotSmallK5 = 2131363776;
    public static int idSlotSmallK6 = 2131364029;
    public static int idSlotSmallK7 = 2131364383;
    public static int idSlotSmallK8 = 2131364608;
    /**
     * idSlotSmallK9 (2131364913) closes the last lowercase group with a digit 9. From idSlotSmallL
     * onward the runs stop at 8, so any code that builds names from letter and digit, for example
     * through reflection, has to stop at 8 for l to z.
     */
    public static int idSlotSmallK9 = 2131364913;

    // l
    public static int idSlotSmallL = 2131361942;
    public static int idSlotSmallL0 = 2131362110;
    public static int idSlotSmallL1 = 2131362336;
    public static int idSlotSmallL2 = 2131362728;
    public static int idSlotSmallL3 = 2131363209;
    public static int idSlotSmallL4 = 2131363368;
    public static int idSlotSmallL5 = 2131363777;
    public static int idSlotSmallL6 = 2131364036;
    public static int idSlotSmallL7 = 2131364384;
    public static int idSlotSmallL8 = 2131364619;

    // m
    public static int idSlotSmallM = 2131361943;
    public static int idSlotSmallM0 = 2131362112;
    public static int idSlotSmallM1 = 2131362352;
    public static int idSlotSmallM2 = 2131362730;
    public static int idSlotSmallM3 = 2131363218;
    public static int idSlotSmallM4 = 2131363369;
    public static int idSlotSmallM5 = 2131363778;
    public static int idSlotSmallM6 = 2131364043;
    public static int idSlotSmallM7 = 2131364386;
    public static int idSlotSmallM8 = 2131364620;

    // n
    public static int idSlotSmallN = 2131361944;
    public static int idSlotSmallN0 = 2131362113;
    public static int idSlotSmallN1 = 2131362353;
    public static int idSlotSmallN2 = 2131362731;
    public static int idSlotSmallN3 = 2131363226;
    public static int idSlotSmallN4 = 2131363370;
    public static int idSlotSmallN5 = 2131363779;
    public static int idSlotSmallN6 = 2131364059;
    public static int idSlotSmallN7 = 2131364392;
    public static int idSlotSmallN8 = 2131364621;

    // o
    public static int idSlotSmallO = 2131361945;
    public static int idSlotSmallO0 = 2131362115;
    public static int idSlotSmallO1 = 2131362379;
    public static int idSlotSmallO2 = 2131362732;
    public static int idSlotSmallO3 = 2131363227;
    public static int idSlotSmallO4 = 2131363371;
    public static int idSlotSmallO5 = 2131363780;
    public static int idSlotSmallO6 = 2131364060;
    public static int idSlotSmallO7 = 2131364400;
    public static int idSlotSmallO8 = 2131364643;

    // p
    public static int idSlotSmallP = 2131361946;
    public static int idSlotSmallP0 = 2131362116;
    public static int idSlotSmallP1 = 2131362381;
    public static int idSlotSmallP2 = 2131362733;
    public static int idSlotSmallP3 = 2131363233;
    public static int idSlotSmallP4 = 2131363372;
    public static int idSlotSmallP5 = 2131363781;
    public static int idSlotSmallP6 = 2131364061;
    public static int idSlotSmallP7 = 2131364401;
    public static int idSlotSmallP8 = 2131364644;

    // q
    public static int idSlotSmallQ = 2131361947;
    public static int idSlotSmallQ0 = 2131362117;
    public static int idSlotSmallQ1 = 2131362383;
    public static int idSlotSmallQ2 = 2131362734;
    public static int idSlotSmallQ3 = 2131363234;
    public static int idSlotSmallQ4 = 2131363373;
    public static int idSlotSmallQ5 = 2131363782;
    public static int idSlotSmallQ6 = 2131364077;
    public static int idSlotSmallQ7 = 2131364402;
    public static int idSlotSmallQ8 = 2131364645;

    // r
    public static int idSlotSmallR = 2131361948;
    public static int idSlotSmallR0 = 2131362120;
    public static int idSlotSmallR1 = 2131362385;
    public static int idSlotSmallR2 = 2131362741;
    public static int idSlotSmallR3 = 2131363235;
    public static int idSlotSmallR4 = 2131363388;
    public static int idSlotSmallR5 = 2131363783;
    public static int idSlotSmallR6 = 2131364086;
    public static int idSlotSmallR7 = 2131364408;
    public static int idSlotSmallR8 = 2131364646;

    // s
    public static int idSlotSmallS = 2131361949;
    public static int idSlotSmallS0 = 2131362121;
    public static int idSlotSmallS1 = 2131362386;
    public static int idSlotSmallS2 = 2131362969;
    public static int idSlotSmallS3 = 2131363236;
    public static int idSlotSmallS4 = 2131363391;
    public static int idSlotSmallS5 = 2131363784;
    public static int idSlotSmallS6 = 2131364087;
    public static int idSlotSmallS7 = 2131364410;
    public static int idSlotSmallS8 = 2131364648;

    // t
    public static int idSlotSmallT = 2131361950;
    public static int idSlotSmallT0 = 2131362122;
    public static int idSlotSmallT1 = 2131362394;
    public static int idSlotSmallT2 = 2131362970;
    public static int idSlotSmallT3 = 2131363237;
    public static int idSlotSmallT4 = 2131363392;
    public static int idSlotSmallT5 = 2131363785;
    public static int idSlotSmallT6 = 2131364088;
    public static int idSlotSmallT7 = 2131364411;
    public static int idSlotSmallT8 = 2131364651;

    // u
    public static int idSlotSmallU = 2131361951;
    public static int idSlotSmallU0 = 2131362134;
    public static int idSlotSmallU1 = 2131362395;
    public static int idSlotSmallU2 = 2131362971;
    public static int idSlotSmallU3 = 2131363238;
    public static int idSlotSmallU4 = 2131363393;
    public static int idSlotSmallU5 = 2131363786;
    public static int idSlotSmallU6 = 2131364089;
    public static int idSlotSmallU7 = 2131364412;
    public static int idSlotSmallU8 = 2131364652;

    // v
    public static int idSlotSmallV = 2131361952;
    public static int idSlotSmallV0 = 2131362135;
    public static int idSlotSmallV1 = 2131362400;
    public static int idSlotSmallV2 = 2131362972;
    public static int idSlotSmallV3 = 2131363239;
    public static int idSlotSmallV4 = 2131363410;
    public static int idSlotSmallV5 = 2131363787;
    public static int idSlotSmallV6 = 2131364095;
    public static int idSlotSmallV7 = 2131364413;
    public static int idSlotSmallV8 = 2131364654;

    // w
    public static int idSlotSmallW = 2131361953;
    public static int idSlotSmallW0 = 2131362136;
    public static int idSlotSmallW1 = 2131362401;
    public static int idSlotSmallW2 = 2131362977;
    public static int idSlotSmallW3 = 2131363240;
    public static int idSlotSmallW4 = 2131363419;
    public static int idSlotSmallW5 = 2131363788;
    public static int idSlotSmallW6 = 2131364097;
    public static int idSlotSmallW7 = 2131364414;
    public static int idSlotSmallW8 = 2131364709;

    // x
    public static int idSlotSmallX = 2131361954;
    public static int idSlotSmallX0 = 2131362138;
    public static int idSlotSmallX1 = 2131362402;
    public static int idSlotSmallX2 = 2131362979;
    public static int idSlotSmallX3 = 2131363278;
    public static int idSlotSmallX4 = 2131363422;
    public static int idSlotSmallX5 = 2131363789;
    public static int idSlotSmallX6 = 2131364101;
    public static int idSlotSmallX7 = 2131364425;
    public static int idSlotSmallX8 = 2131364710;

    // y
    public static int idSlotSmallY = 2131361955;
    public static int idSlotSmallY0 = 2131362139;
    public static int idSlotSmallY1 = 2131362429;
    public static int idSlotSmallY2 = 2131362987;
    public static int idSlotSmallY3 = 2131363279;
    public static int idSlotSmallY4 = 2131363424;
    public static int idSlotSmallY5 = 2131363790;
    public static int idSlotSmallY6 = 2131364102;
    public static int idSlotSmallY7 = 2131364426;
    public static int idSlotSmallY8 = 2131364711;

    // z
    public static int idSlotSmallZ = 2131361958;
    public static int idSlotSmallZ0 = 2131362143;
    public static int idSlotSmallZ1 = 2131362432;
    public static int idSlotSmallZ2 = 2131362989;
    public static int idSlotSmallZ3 = 2131363280;
    public static int idSlotSmallZ4 = 2131363425;
    public static int idSlotSmallZ5 = 2131363791;
    public static int idSlotSmallZ6 = 2131364110;
    public static int idSlotSmallZ7 = 2131364427;
    /**
     * idSlotSmallZ8 (2131364712) is one below idSlotA8 (2131364713), the boundary between the
     * lowercase and uppercase digit-8 bands. It is the last field in the lettered groups, and the
     * fields after it follow their own runs.
     */
    public static int idSlotSmallZ8 = 2131364712;
    /**
     * ttsPlayIcon to ttsProgressRing take six consecutive values, 2131366400 to 2131366405, above
     * every value in the lettered groups, whose highest is idSlotSmallK9 at 2131364913.
     */
    public static int ttsPlayIcon = 2131366400;
    public static int ttsCoverImage = 2131366401;
    public static int ttsPauseIcon = 2131366402;
    public static int ttsCloseIcon = 2131366403;
    public static int ttsCoverFrame = 2131366404;
    public static int ttsProgressRing = 2131366405;
    /**
     * contentLayout opens a block of 80 consecutive values, 2131368704 through 2131368783 at
     * addToShelfThirdText, each field one above the line before. idSlotI9 takes 2131368738 inside
     * this block, and any new value placed inside the block would repeat one already in use.
     */
    public static int contentLayout = 2131368704;
    public static int stubView = 2131368705;
    public static int firstImage = 2131368706;
    public static int secondImage = 2131368707;
    public static int thirdImage = 2131368708;
    public static int ttsPlayerView = 2131368709;
    public static int overlayLayout = 2131368710;
    public static int floatLayout = 2131368711;
    public static int firstSimilarBookView = 2131368712;
    public static int secondSimilarBookView = 2131368713;
    public static int thirdSimilarBookView = 2131368714;
    public static int fourthSimilarBookView = 2131368715;
    public static int fifthSimilarBookView = 2131368716;
    public static int sixthSimilarBookView = 2131368717;
    public static int barrier = 2131368718;
    public static int tagListLayout = 2131368719;
    public static int goldenTagText = 2131368720;
    public static int iconTagImage = 2131368721;
    public static int iconTagText = 2131368722;
    public static int normalTagText = 2131368723;
    public static int otherBookFirstImage = 2131368724;
    public static int otherBookSecondImage = 2131368725;
    public static int otherBookFlowLayout = 2131368726;
    public static int otherBookImage = 2131368727;
    public static int otherBookFirstText = 2131368728;
    public static int otherBookSecondText = 2131368729;
    public static int otherBookThirdText = 2131368730;
    public static int bookLabel = 2131368731;
    public static int similarBookImage = 2131368732;
    public static int similarBookText = 2131368733;
    public static int bonusRulesContent = 2131368734;
    public static int bonusRulesImage = 2131368735;
    public static int bonusRulesLayout = 2131368736;
    public static int bonusRulesText = 2131368737;
    /**
     * Although it is named like the idSlotI group, this field takes 2131368738 from the run around
     * it, between bonusRulesText (2131368737) and brightnessSeekBar (2131368739), far from
     * idSlotI8 at 2131364740.
     */
    public static int idSlotI9 = 2131368738;
    public static int brightnessSeekBar = 2131368739;
    public static int brightnessLowIcon = 2131368740;
    public static int brightnessHighIcon = 2131368741;
    public static int fontSizeDecreaseButton = 2131368742;
    public static int fontSizeIncreaseButton = 2131368743;
    public static int spaceDecreaseButton = 2131368744;
    public static int spaceIncreaseButton = 2131368745;
    public static int fontFamilyContainer = 2131368746;
    public static int themeContainer = 2131368747;
    public static int turnPageContainer = 2131368748;
    public static int titleText = 2131368749;
    public static int primaryLayout = 2131368750;
    public static int secondaryLayout = 2131368751;
    public static int flowLayout = 2131368752;
    public static int primaryImage = 2131368753;
    public static int secondaryImage = 2131368754;
    public static int linearLayout = 2131368755;
    public static int primaryText = 2131368756;
    public static int secondaryText = 2131368757;
    public static int tertiaryText = 2131368758;
    public static int quaternaryText = 2131368759;
    public static int quinaryText = 2131368760;
    public static int senaryText = 2131368761;
    public static int toastRewardLeftIcon = 2131368762;
    public static int toastRewardRightIcon = 2131368763;
    public static int toastRewardMessageText = 2131368764;
    public static int bubbleStartArrow = 2131368765;
    public static int bubbleEndArrow = 2131368766;
    public static int entryIcon = 2131368767;
    public static int bubbleContentLayout = 2131368768;
    public static int entryText = 2131368769;
    public static int orderCheckBox = 2131368770;
    public static int orderFirstText = 2131368771;
    public static int orderSecondText = 2131368772;
    public static int orderThirdText = 2131368773;
    public static int orderFourthText = 2131368774;
    public static int orderInfoLayout = 2131368775;
    public static int orderLastText = 2131368776;
    public static int noticeText = 2131368777;
    public static int noticeContainer = 2131368778;
    public static int addToShelfFirstImage = 2131368779;
    public static int addToShelfSecondImage = 2131368780;
    public static int addToShelfFirstText = 2131368781;
    public static int addToShelfSecondText = 2131368782;
    public static int addToShelfThirdText = 2131368783;
    /**
     * Copies idSlotSmallI6 (2131364014) once, when the class initializes, and reassigning either
     * field later leaves the other unchanged. The copy compiles only because idSlotSmallI6 is
     * declared earlier: a static initializer that reads a later static field by simple name is an
     * illegal forward reference.
     */
    public static int welfareRewardContainer = idSlotSmallI6;
    /**
     * Hex literals start here. 0x7f0a2300 equals 2131370752, and the five balanceDetainment fields
     * take 0x7f0a2300 to 0x7f0a2304 in a row.
     */
    public static int balanceDetainmentFirstImage = 0x7f0a2300;
    public static int balanceDetainmentSecondImage = 0x7f0a2301;
    public static int balanceDetainmentFirstText = 0x7f0a2302;
    public static int balanceDetainmentSecondText = 0x7f0a2303;
    public static int balanceDetainmentThirdText = 0x7f0a2304;
    /**
     * The seven bookUnlockAd fields run from 0x7f0a2400 (2131371008) to 0x7f0a2406 with no gaps.
     */
    public static int bookUnlockAdContent = 0x7f0a2400;
    public static int bookUnlockAdFirstImage = 0x7f0a2401;
    public static int bookUnlockAdSecondImage = 0x7f0a2402;
    public static int bookUnlockAdThirdImage = 0x7f0a2403;
    public static int bookUnlockAdFourthImage = 0x7f0a2404;
    public static int bookUnlockAdFirstText = 0x7f0a2405;
    public static int bookUnlockAdSecondText = 0x7f0a2406;
    /**
     * Decimal literals resume at 2131371520, which is 0x7f0a2600, so this run sits above the
     * 0x7f0a24xx and 0x7f0a25xx hex fields and does not overlap them numerically.
     */
    public static int entryLeftLayout = 2131371520;
    public static int entryRightLayout = 2131371521;
    public static int entryFrameContainer = 2131371522;
    public static int entryLeftIcon = 2131371523;
    public static int entryBottomLayout = 2131371524;
    public static int entryTitleText = 2131371525;
    public static int entryFooterText = 2131371526;
    public static int batchDiscountBubble = 2131371527;
    public static int batchDiscountFrame = 2131371528;
    public static int coverImage = 2131371529;
    /**
     * 2131371530 is skipped between coverImage (2131371529) and coverFrame (2131371531), and no
     * field in this class uses it.
     */
    public static int coverFrame = 2131371531;
    public static int actionFrame = 2131371532;
    public static int infoLayout = 2131371533;
    public static int wordCountText = 2131371534;
    /**
     * ratingText (2131371536) follows wordCountText (2131371534), and 2131371535 is left unused.
     */
    public static int ratingText = 2131371536;
    public static int rankText = 2131371537;
    public static int categoryText = 2131371538;
    public static int summaryText = 2131371539;
    /**
     * tagText is written in hex as 0x7f0a242a, which is 2131371050, so it lies in the 0x7f0a24xx
     * range with the bookUnlockAd fields, 489 below summaryText (2131371539). The decimal
     * 2131371540 between summaryText and tagFlowLayout is left unused.
     */
    public static int tagText = 0x7f0a242a;
    public static int tagFlowLayout = 2131371541;
    /**
     * priceText (0x7f0a242d) and originalPriceText (0x7f0a242b) are declared out of numeric order,
     * and 0x7f0a242c between them is unused. Like tagText they sit in the 0x7f0a24xx range, while
     * 2131371542 and 2131371543 between tagFlowLayout and chapterLayout go unused.
     */
    public static int priceText = 0x7f0a242d;
    public static int originalPriceText = 0x7f0a242b;
    public static int chapterLayout = 2131371544;
    public static int chapterIcon = 2131371545;
    public static int shelfIcon = 2131371546;
    public static int downloadIcon = 2131371547;
    public static int commentLayout = 2131371548;
    public static int commentIcon = 2131371549;
    public static int commentText = 2131371550;
    public static int rewardLayout = 2131371551;
    public static int rewardIcon = 2131371552;
    public static int rewardText = 2131371553;
    public static int vipLayout = 2131371554;
    public static int vipIcon = 2131371555;
    public static int vipBadgeIcon = 2131371556;
    public static int footerLayout = 2131371557;
    public static int labelIcon = 2131371558;
    public static int leftFrame = 2131371559;
    public static int rightFrame = 2131371560;
    public static int bottomLayout = 2131371561;
    public static int bottomIcon = 2131371562;
    public static int addShelfLayout = 2131371563;
    public static int readLayout = 2131371564;
    public static int readButton = 2131371565;
    public static int readIcon = 2131371566;
    public static int readText = 2131371567;
    public static int listenLayout = 2131371568;
    public static int listenIcon = 2131371569;
    public static int listenText = 2131371570;
    public static int extraLayoutOne = 2131371571;
    public static int extraLayoutTwo = 2131371572;
    public static int extraText = 2131371573;
    public static int extraIcon = 2131371574;
    public static int scrollView = 2131371575;
    /**
     * separatorView (2131371577) follows scrollView (2131371575), and 2131371576 is left unused.
     */
    public static int separatorView = 2131371577;
    public static int introText = 2131371578;
    public static int firstAdFrame = 2131371579;
    public static int secondAdFrame = 2131371580;
    public static int expandIcon = 2131371581;
    public static int expandTitleText = 2131371582;
    public static int expandSummaryText = 2131371583;
    public static int expandDivider = 2131371584;
    public static int expandContentLayout = 2131371585;
    public static int firstImageId = 2131371586;
    public static int firstTextId = 2131371587;
    public static int avatarImageId = 2131371588;
    public static int topLayoutId = 2131371589;
    public static int secondTextId = 2131371590;
    /**
     * secondLayoutId (2131371591) is lower than firstLayoutId (2131371647), so the ordinal words
     * in these names do not give value order.
     */
    public static int secondLayoutId = 2131371591;
    public static int thirdTextId = 2131371592;
    public static int fourthTextId = 2131371593;
    public static int fifthTextId = 2131371594;
    public static int sixthTextId = 2131371595;
    public static int seventhTextId = 2131371596;
    public static int eighthTextId = 2131371597;
    public static int ninthTextId = 2131371598;
    public static int flowLayoutId = 2131371599;
    public static int contentLayoutId = 2131371600;
    public static int secondImageId = 2131371601;
    public static int tenthTextId = 2131371602;
    public static int badgeViewId = 2131371603;
    public static int badgeLayoutId = 2131371604;
    public static int badgeFrameId = 2131371605;
    public static int labelLayoutId = 2131371606;
    public static int labelViewId = 2131371607;
    public static int thirdImageId = 2131371608;
    public static int fourthImageId = 2131371609;
    public static int fifthImageId = 2131371610;
    /**
     * Fields ending in Id are separate from their look-alikes and hold different values, as
     * bottomLayoutId (2131371611) against bottomLayout (2131371561), or scrollViewId (2131371615)
     * against scrollView (2131371575).
     */
    public static int bottomLayoutId = 2131371611;
    public static int bottomFrameId = 2131371612;
    public static int progressFrameId = 2131371613;
    public static int progressBarId = 2131371614;
    public static int scrollViewId = 2131371615;
    public static int eleventhTextId = 2131371616;
    public static int twelfthTextId = 2131371617;
    public static int firstDividerId = 2131371618;
    public static int footerLayoutId = 2131371619;
    public static int thirteenthTextId = 2131371620;
    public static int secondDividerId = 2131371621;
    public static int footerFrameId = 2131371622;
    public static int backImage = 2131371623;
    public static int bookInfoLayout = 2131371624;
    public static int badgeView = 2131371625;
    public static int rankFrame = 2131371626;
    public static int shareImage = 2131371627;
    public static int moreImage = 2131371628;
    public static int headerLayout = 2131371629;
    public static int progressFrame = 2131371630;
    /**
     * loadingBar (2131371632) follows progressFrame (2131371630), leaving 2131371631 unused; the
     * decimal run then goes on to thirdLayoutId at 2131371651.
     */
    public static int loadingBar = 2131371632;
    public static int divider = 2131371633;
    public static int footerText = 2131371634;
    public static int bottomFrame = 2131371635;
    public static int listTitleTextId = 2131371636;
    public static int listLayoutId = 2131371637;
    public static int countTextId = 2131371638;
    public static int similarBookGroupView = 2131371639;
    public static int similarSectionTitleText = 2131371640;
    public static int otherBookView = 2131371641;
    public static int similarBookView = 2131371642;
    public static int authorTextId = 2131371643;
    public static int headerLayoutId = 2131371644;
    public static int infoFirstTextId = 2131371645;
    public static int infoSecondTextId = 2131371646;
    public static int firstLayoutId = 2131371647;
    public static int infoSeventhTextId = 2131371648;
    public static int infoEighthTextId = 2131371649;
    public static int infoNinthTextId = 2131371650;
    public static int thirdLayoutId = 2131371651;
    /**
     * brightBar starts a hex run at 0x7f0a2500 (2131371264), above the 0x7f0a24xx fields and below
     * the decimal run that begins at 2131371520, so values written in the two literal styles here
     * do not coincide.
     */
    public static int brightBar = 0x7f0a2500;
    public static int seekBrightReduce = 0x7f0a2501;
    public static int seekBrightAdd = 0x7f0a2502;
    public static int brightInclude = 0x7f0a2503;
    public static int contentRow = 0x7f0a2504;
    public static int fontScroll = 0x7f0a2505;
    public static int label = 0x7f0a2506;
    public static int tabRow = 0x7f0a2507;
    public static int backIcon = 0x7f0a2508;
    public static int shareIcon = 0x7f0a2509;
    public static int menuShelf = 0x7f0a250a;
    public static int moreIcon = 0x7f0a250b;
    /**
     * subtitleText is 0x7f0a2429 (2131371049), one below tagText at 0x7f0a242a, and does not
     * belong to the 0x7f0a25xx run around it; that run leaves 0x7f0a250c unused.
     */
    public static int subtitleText = 0x7f0a2429;
    public static int menuBottomArea = 0x7f0a250d;
    /**
     * menuTopAreaBar and titleBar on the next line both hold 0x7f0a250e, so an int compared
     * against either name also matches the other; brightnessRow then continues at 0x7f0a250f.
     */
    public static int menuTopAreaBar = 0x7f0a250e;
    public static int titleBar = 0x7f0a250e;
    public static int brightnessRow = 0x7f0a250f;
    public static int ltReadMenuWelfareEntrance = 0x7f0a2510;
    public static int menuContent = 0x7f0a2511;
    public static int menuModel = 0x7f0a2512;
    public static int menuSetting = 0x7f0a2513;
    public static int menuLanguage = 0x7f0a2514;
    public static int dividerOne = 0x7f0a2515;
    public static int menuTts = 0x7f0a2516;
    public static int spacingRow = 0x7f0a2517;
    public static int dividerTwo = 0x7f0a2518;
    public static int colorRow = 0x7f0a2519;
    public static int marginRow = 0x7f0a251a;
    public static int layoutTtsGuideBubble = 0x7f0a251b;
    public static int menuSettingGroup = 0x7f0a251c;
    public static int llReadMenuShare = 0x7f0a251d;
    public static int vipPanel = 0x7f0a251e;
    public static int renewalPanel = 0x7f0a251f;
    public static int dividerThree = 0x7f0a2520;
    public static int contentFrame = 0x7f0a2521;
    public static int coverIcon = 0x7f0a2522;
    public static int nameText = 0x7f0a2523;
    public static int authorText = 0x7f0a2524;
    public static int statusText = 0x7f0a2525;
    public static int progressBar = 0x7f0a2526;
    public static int prevIcon = 0x7f0a2527;
    public static int nextIcon = 0x7f0a2528;
    public static int chapterText = 0x7f0a2529;
    public static int catalogIcon = 0x7f0a252a;
    public static int pageText = 0x7f0a252b;
    public static int totalText = 0x7f0a252c;
    public static int hintText = 0x7f0a252d;
    public static int vevShortReadMenu = 0x7f0a252e;
    public static int viewTtsGuideMask = 0x7f0a252f;
    public static int vipRenewal = 0x7f0a2530;
    public static int menuBack = 0x7f0a2531;
    public static int ivTtsGuideClose = 0x7f0a2532;
    public static int idBrowserText = 0x7f0a2533;
    public static int idBrowserLinearLayout = 0x7f0a2534;
    public static int idBrowserBodyView = 0x7f0a2535;
    public static int idBrowserImage = 0x7f0a2536;
    public static int idBrowserFooterView = 0x7f0a2537;
    /**
     * idBrowserFloatContainer jumps to 0x7f0ab100 while its neighbours stay in 0x7f0a25xx;
     * idBrowserWrapImage picks up at 0x7f0a2538, directly after idBrowserFooterView at 0x7f0a2537.
     */
    public static int idBrowserFloatContainer = 0x7f0ab100;
    public static int idBrowserWrapImage = 0x7f0a2538;
    public static int idBrowserWrapLinearLayout = 0x7f0a2539;
    public static int idBrowserWrapText = 0x7f0a253a;
    public static int idBrowserWrapFirstLoading = 0x7f0a253b;
    public static int idBrowserWrapSecondLoading = 0x7f0a253c;
    /**
     * idBrowserWrapFrame and browserContainer on the next line share 0x7f0a253d, so either name
     * reads the same value.
     */
    public static int idBrowserWrapFrame = 0x7f0a253d;
    public static int browserContainer = 0x7f0a253d;
    public static int idBrowserWrapExtraText = 0x7f0a253e;
    public static int idContainerFrameLayout = 0x7f0a253f;
    public static int idContainerImage = 0x7f0a2540;
    public static int idContainerText = 0x7f0a2541;
    public static int idContainerLeftImage = 0x7f0a2542;
    public static int idContainerRightImage = 0x7f0a2543;
    public static int idContainerCloseImage = 0x7f0a2544;
    public static int idIntroduceAdTitle = 0x7f0a2545;
    public static int idIntroduceAdSubtitle = 0x7f0a2546;
    public static int idSlideTitleText = 0x7f0a2547;
    public static int idSlideLinearLayout = 0x7f0a2548;
    public static int idSlideFirstView = 0x7f0a2549;
    /**
     * idSlideTopView and idSlideViewPager use 0x7f0a2a00 and 0x7f0a2a01, outside the 0x7f0a25xx
     * run, which picks up again at 0x7f0a254a with idSlideSecondView.
     */
    public static int idSlideTopView = 0x7f0a2a00;
    public static int idSlideViewPager = 0x7f0a2a01;
    public static int idSlideSecondView = 0x7f0a254a;
    public static int idSlideFooterText = 0x7f0a254b;
    public static int idContainerPageRecycler = 0x7f0a254c;
    public static int idContainerRecyclerFrame = 0x7f0a254d;
    public static int idContainerTtsPlayer = 0x7f0a254e;
    /**
     * idContainerFloatFrame and shortBookSlideContainer on the next line share 0x7f0a254f.
     */
    public static int idContainerFloatFrame = 0x7f0a254f;
    public static int shortBookSlideContainer = 0x7f0a254f;
    public static int idContainerConstraintLayout = 0x7f0a2550;
    public static int idContainerBottomFrame = 0x7f0a2551;
    public static int idContainerTitleText = 0x7f0a2552;
    public static int idContainerLinearLayout = 0x7f0a2553;
    public static int idContainerDraggableLayout = 0x7f0a2554;
    /**
     * idContainerBadgeText at 0x7f0a2555 closes the 0x7f0a25xx run that began at brightBar's
     * 0x7f0a2500.
     */
    public static int idContainerBadgeText = 0x7f0a2555;
    /**
     * Written in decimal as 2131372032, which is 0x7f0a2800, this value stands apart from the
     * 0x7f0a25xx and 0x7f0a26xx fields above it.
     */
    public static int bookDetailDataAll = 2131372032;
    /**
     * menuBookChap opens a run of 57 consecutive hex values, 0x7f0a4000 through progressTotalText
     * at 0x7f0a4038, with no gaps or repeats.
     */
    public static int menuBookChap = 0x7f0a4000;
    public static int menuShortbookChap = 0x7f0a4001;
    public static int catalogLayout = 0x7f0a4002;
    public static int speedDialogImage = 0x7f0a4003;
    public static int speedList = 0x7f0a4004;
    public static int speedDialogText = 0x7f0a4005;
    public static int playerImage1 = 0x7f0a4006;
    public static int playerImage2 = 0x7f0a4007;
    public static int playerImage3 = 0x7f0a4008;
    public static int playerImage4 = 0x7f0a4009;
    /**
     * The player numbering counts each kind of field separately, so playerImage5 (0x7f0a400b) is
     * two above playerImage4 (0x7f0a4009), with this field between them, and playerImage9 comes
     * only after the layout fields.
     */
    public static int playerShapeableImage = 0x7f0a400a;
    public static int playerImage5 = 0x7f0a400b;
    public static int playerImage6 = 0x7f0a400c;
    public static int playerImage7 = 0x7f0a400d;
    public static int playerImage8 = 0x7f0a400e;
    public static int playerConstraintLayout = 0x7f0a400f;
    public static int playerLayout1 = 0x7f0a4010;
    public static int playerLayout2 = 0x7f0a4011;
    public static int playerLayout3 = 0x7f0a4012;
    public static int playerLayout4 = 0x7f0a4013;
    public static int playerLayout5 = 0x7f0a4014;
    public static int playerLayout6 = 0x7f0a4015;
    public static int playerImage9 = 0x7f0a4016;
    public static int playerFrameLayout = 0x7f0a4017;
    public static int playerImage10 = 0x7f0a4018;
    public static int playerLayout7 = 0x7f0a4019;
    public static int playerLayout8 = 0x7f0a401a;
    public static int playerLayout9 = 0x7f0a401b;
    public static int playerScrollView = 0x7f0a401c;
    public static int playerText1 = 0x7f0a401d;
    public static int playerText2 = 0x7f0a401e;
    public static int playerText3 = 0x7f0a401f;
    public static int playerText4 = 0x7f0a4020;
    public static int playerText5 = 0x7f0a4021;
    public static int playerText6 = 0x7f0a4022;
    public static int playerLayout10 = 0x7f0a4023;
    public static int playerText7 = 0x7f0a4024;
    public static int playerText8 = 0x7f0a4025;
    public static int playerText9 = 0x7f0a4026;
    public static int playerText10 = 0x7f0a4027;
    public static int speedText = 0x7f0a4028;
    public static int playerProgressView = 0x7f0a4029;
    public static int playerSlideGroup = 0x7f0a402a;
    public static int chapterImage = 0x7f0a402b;
    public static int bookCover = 0x7f0a402c;
    public static int bookIcon = 0x7f0a402d;
    public static int bookContentLayout = 0x7f0a402e;
    public static int bookTagLayout = 0x7f0a402f;
    public static int bookInfoText = 0x7f0a4030;
    public static int moreBookTagLayout = 0x7f0a4031;
    public static int moreBookFlowLayout = 0x7f0a4032;
    public static int moreBookTitleText = 0x7f0a4033;
    public static int moreBookAuthorText = 0x7f0a4034;
    /**
     * progressSeekBar to progressTotalText take 0x7f0a4035 to 0x7f0a4038 at the end of the class,
     * and no field here uses 0x7f0a4039.
     */
    public static int progressSeekBar = 0x7f0a4035;
    public static int progressElapsedText = 0x7f0a4036;
    public static int progressRemainingText = 0x7f0a4037;
    public static int progressTotalText = 0x7f0a4038;
}
