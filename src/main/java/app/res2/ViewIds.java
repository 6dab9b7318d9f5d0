/*
 * Holds int values in public static fields that aren't final, so any code may reassign them; the
 * abstract class has no other members. Numbered fields are declared in text order of their names,
 * so viewId2 comes after viewId19 and extraViewId2 after extraViewId14.
 */
package app.res2;

public abstract class ViewIds {

    /**
     * extraViewId1 to extraViewId10 take ten consecutive values, one apart.
     */
    public static int extraViewId1 = 2131364594;

    public static int extraViewId10 = 2131364603;

    /**
     * extraViewId11 and extraViewId12 are a consecutive pair, and extraViewId13 and extraViewId14
     * form another pair at higher values.
     */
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

    /**
     * viewId1 and viewId2 are one apart and lie below every other viewId value.
     */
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

    /**
     * viewId19 to viewId21 are three consecutive values.
     */
    public static int viewId19 = 2131364215;

    public static int viewId2 = 2131362290;

    public static int viewId20 = 2131364216;

    public static int viewId21 = 2131364217;

    /**
     * viewId22 to viewId26 are the five values directly below extraViewId1, so the two groups form
     * one unbroken run.
     */
    public static int viewId22 = 2131364589;

    public static int viewId23 = 2131364590;

    public static int viewId24 = 2131364591;

    public static int viewId25 = 2131364592;

    public static int viewId26 = 2131364593;

    /**
     * viewId3 to viewId14 form a run of twelve consecutive values.
     */
    public static int viewId3 = 2131363190;

    public static int viewId4 = 2131363191;

    public static int viewId5 = 2131363192;

    public static int viewId6 = 2131363193;

    public static int viewId7 = 2131363194;

    public static int viewId8 = 2131363195;

    public static int viewId9 = 2131363196;


    /**
     * The named fields from here to the end take forty consecutive values in declaration order,
     * each one above the field before it, and all of them lie above every numbered field in this
     * class.
     */
    public static int shareContentLayout = 2131383808;
    public static int shareCloseButton = 2131383809;
    public static int shareBookView = 2131383810;
    public static int shareRewardView = 2131383811;
    public static int shareVipView = 2131383812;
    public static int shareTitleText = 2131383813;
    public static int shareSubtitleText = 2131383814;
    public static int shareHintText = 2131383815;
    public static int shareTopDivider = 2131383816;
    public static int shareBottomDivider = 2131383817;
    public static int rulesContentLayout = 2131383818;
    public static int rulesIcon = 2131383819;
    public static int rulesTitleText = 2131383820;
    public static int rulesBodyText = 2131383821;
    public static int bookCoverImage = 2131383822;
    public static int bookTitleView = 2131383823;
    public static int bookShapedCoverImage = 2131383824;
    public static int bookShareView = 2131383825;
    public static int bookAuthorText = 2131383826;
    public static int bookDescriptionText = 2131383827;
    public static int bookDivider = 2131383828;
    public static int rewardIconOne = 2131383829;
    public static int rewardIconTwo = 2131383830;
    public static int rewardIconThree = 2131383831;
    public static int rewardShareView = 2131383832;
    public static int rewardText = 2131383833;
    public static int rewardDivider = 2131383834;
    public static int shareIconOne = 2131383835;
    public static int shareIconTwo = 2131383836;
    public static int shareIconThree = 2131383837;
    public static int shareIconFour = 2131383838;
    public static int shareIconFive = 2131383839;
    public static int shareLabelOne = 2131383840;
    public static int shareLabelTwo = 2131383841;
    public static int shareLabelThree = 2131383842;
    public static int shareLabelFour = 2131383843;
    public static int shareLabelFive = 2131383844;
    public static int vipIcon = 2131383845;
    public static int vipTitleText = 2131383846;
    public static int vipDescText = 2131383847;
}
