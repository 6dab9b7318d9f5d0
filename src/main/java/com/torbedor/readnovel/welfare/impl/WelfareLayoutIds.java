/*
 * Holds int ids as public static, non-final fields, so they are not compile-time constants:
 * readers fetch the current value, and none can serve as a switch case label or annotation value.
 */
package com.torbedor.readnovel.welfare.impl;

public abstract class WelfareLayoutIds {
    /**
     * The letter-named ids climb with the letter but leave gaps: B and C differ by one, while A to
     * B jumps 264.
     */
    public static int layoutIdA = 2131558457;
    public static int layoutIdB = 2131558721;
    public static int layoutIdC = 2131558722;
    public static int layoutIdD = 2131558736;
    public static int layoutIdE = 2131558737;
    public static int layoutIdF = 2131558738;
    public static int layoutIdG = 2131558739;
    public static int layoutIdH = 2131558831;
    public static int layoutIdI = 2131559204;
    public static int layoutIdJ = 2131559205;
    public static int layoutIdK = 2131559206;
    public static int layoutIdL = 2131559207;
    public static int layoutIdM = 2131559208;
    public static int layoutIdN = 2131559209;
    /**
     * These sixteen ids run without gaps from 2131566848 to 2131566863, numbered in alphabetical
     * order of name.
     */
    public static int activityReward = 2131566848;
    public static int bookTemplate = 2131566849;
    public static int defaultTemplate = 2131566850;
    public static int dialogRewardWidget = 2131566851;
    public static int dialogRewardWidgetFail = 2131566852;
    public static int evaHeaderFragment = 2131566853;
    public static int evaStateviewEmpty = 2131566854;
    public static int evaStateviewLoading = 2131566855;
    public static int evaStateviewRetry = 2131566856;
    public static int layoutWebFragment = 2131566857;
    public static int signContinueTemplate = 2131566858;
    public static int signStartTemplate = 2131566859;
    public static int singlePicTemplate = 2131566860;
    public static int widgetRewardBook = 2131566861;
    public static int widgetRewardDefault = 2131566862;
    public static int widgetRewardPreview = 2131566863;
}
