/*
 * Holds ids as public static, non-final int fields with no other members, so callers read the
 * fields statically and any assignment elsewhere changes what every later reader sees.
 * Letter-named ids all sit below 2131370240, and descriptive-named ids run from 2131370240 to
 * 2131370318, so no value repeats within the file. Being non-final, none can be used as a switch
 * case label.
 */
package com.torbedor.readnovel.welfare.impl;

public abstract class WelfareViewIds {
    /**
     * Upper-letter ids ascend with the letter but unevenly: F to L run 2131364451 to 2131364457
     * and M to Z run 2131364754 to 2131364767 without gaps, while A through E are scattered.
     */
    public static int viewIdUpperA = 2131363525;
    public static int viewIdUpperB = 2131363993;
    public static int viewIdUpperC = 2131364003;
    public static int viewIdUpperD = 2131364004;
    public static int viewIdUpperE = 2131364026;
    public static int viewIdUpperF = 2131364451;
    public static int viewIdUpperG = 2131364452;
    public static int viewIdUpperH = 2131364453;
    public static int viewIdUpperI = 2131364454;
    public static int viewIdUpperJ = 2131364455;
    public static int viewIdUpperK = 2131364456;
    public static int viewIdUpperL = 2131364457;
    public static int viewIdUpperM = 2131364754;
    public static int viewIdUpperN = 2131364755;
    public static int viewIdUpperO = 2131364756;
    public static int viewIdUpperP = 2131364757;
    public static int viewIdUpperQ = 2131364758;
    public static int viewIdUpperR = 2131364759;
    public static int viewIdUpperS = 2131364760;
    public static int viewIdUpperT = 2131364761;
    public static int viewIdUpperU = 2131364762;
    public static int viewIdUpperV = 2131364763;
    public static int viewIdUpperW = 2131364764;
    public static int viewIdUpperX = 2131364765;
    public static int viewIdUpperY = 2131364766;
    public static int viewIdUpperZ = 2131364767;
    /**
     * The lower-letter ids suffixed 0 continue straight on from viewIdUpperZ: A0 is 2131364768,
     * one past it, and the run ends with U0 at 2131364788.
     */
    public static int viewIdLowerA0 = 2131364768;
    public static int viewIdLowerB0 = 2131364769;
    public static int viewIdLowerC0 = 2131364770;
    public static int viewIdLowerD0 = 2131364771;
    public static int viewIdLowerE0 = 2131364772;
    public static int viewIdLowerF0 = 2131364773;
    public static int viewIdLowerG0 = 2131364774;
    public static int viewIdLowerH0 = 2131364775;
    public static int viewIdLowerI0 = 2131364776;
    public static int viewIdLowerJ0 = 2131364777;
    public static int viewIdLowerK0 = 2131364778;
    public static int viewIdLowerL0 = 2131364779;
    public static int viewIdLowerM0 = 2131364780;
    public static int viewIdLowerN0 = 2131364781;
    public static int viewIdLowerO0 = 2131364782;
    public static int viewIdLowerP0 = 2131364783;
    public static int viewIdLowerQ0 = 2131364784;
    public static int viewIdLowerR0 = 2131364785;
    public static int viewIdLowerS0 = 2131364786;
    public static int viewIdLowerT0 = 2131364787;
    public static int viewIdLowerU0 = 2131364788;
    /**
     * Plain lower-letter ids hold the smallest values here, from 2131362199 for A up to 2131363524
     * for Z, which is one below viewIdUpperA. By value the order is therefore lower, then upper,
     * then the 0-suffixed ids, not the order they are declared in.
     */
    public static int viewIdLowerA = 2131362199;
    public static int viewIdLowerB = 2131362376;
    public static int viewIdLowerC = 2131362484;
    public static int viewIdLowerD = 2131362650;
    public static int viewIdLowerE = 2131362651;
    public static int viewIdLowerF = 2131362652;
    public static int viewIdLowerG = 2131363085;
    public static int viewIdLowerH = 2131363098;
    public static int viewIdLowerI = 2131363315;
    public static int viewIdLowerJ = 2131363316;
    public static int viewIdLowerK = 2131363488;
    public static int viewIdLowerL = 2131363489;
    public static int viewIdLowerM = 2131363490;
    public static int viewIdLowerN = 2131363491;
    public static int viewIdLowerO = 2131363492;
    public static int viewIdLowerP = 2131363493;
    public static int viewIdLowerQ = 2131363494;
    public static int viewIdLowerR = 2131363495;
    public static int viewIdLowerS = 2131363496;
    public static int viewIdLowerT = 2131363497;
    public static int viewIdLowerU = 2131363498;
    public static int viewIdLowerV = 2131363499;
    public static int viewIdLowerW = 2131363501;
    public static int viewIdLowerX = 2131363504;
    public static int viewIdLowerY = 2131363522;
    public static int viewIdLowerZ = 2131363524;
    /**
     * From here each name has its own id, one more than the one before, in alphabetical order of
     * name: bookCover is 2131370240 and widgetRoot, the 79th, is 2131370318. Because the order
     * follows spelling, related names such as the four day sets are not next to each other.
     */
    public static int bookCover = 2131370240;
    public static int bookCoverImage = 2131370241;
    public static int bookName = 2131370242;
    public static int bookNameText = 2131370243;
    public static int bookPrice = 2131370244;
    public static int bookSubTitleText = 2131370245;
    public static int btnTip = 2131370246;
    public static int emptyImage = 2131370247;
    public static int failAction = 2131370248;
    public static int failMessage = 2131370249;
    public static int failTitle = 2131370250;
    /**
     * Each day set (first, second, third and fourth) has the same eight consecutive ids in the
     * same order: SignedDayText, SignedLayout, TodayLabelText, TodayLayout, TodayRewardText,
     * UnsignedDayText, UnsignedLayout, UnsignedRewardText. Within a set, SignedLayout is
     * SignedDayText plus 1 and UnsignedRewardText is SignedDayText plus 7.
     */
    public static int firstSignedDayText = 2131370251;
    public static int firstSignedLayout = 2131370252;
    public static int firstTodayLabelText = 2131370253;
    public static int firstTodayLayout = 2131370254;
    public static int firstTodayRewardText = 2131370255;
    public static int firstUnsignedDayText = 2131370256;
    public static int firstUnsignedLayout = 2131370257;
    public static int firstUnsignedRewardText = 2131370258;
    /**
     * The fourth set sits right after the first, at 2131370259 to 2131370266, so day ids cannot be
     * reached by stepping a fixed offset from the first day. First starts at 2131370251, second at
     * 2131370282 and third at 2131370306, so read each field by name.
     */
    public static int fourthSignedDayText = 2131370259;
    public static int fourthSignedLayout = 2131370260;
    public static int fourthTodayLabelText = 2131370261;
    public static int fourthTodayLayout = 2131370262;
    public static int fourthTodayRewardText = 2131370263;
    public static int fourthUnsignedDayText = 2131370264;
    public static int fourthUnsignedLayout = 2131370265;
    public static int fourthUnsignedRewardText = 2131370266;
    public static int headerAvatar = 2131370267;
    public static int headerCover = 2131370268;
    public static int headerTitle = 2131370269;
    public static int imgBack = 2131370270;
    public static int loadingProgress = 2131370271;
    public static int refreshLayout = 2131370272;
    public static int retryImage = 2131370273;
    public static int retryLayout = 2131370274;
    public static int retryText = 2131370275;
    public static int rewardAction = 2131370276;
    public static int rewardAmount = 2131370277;
    public static int rewardContainer = 2131370278;
    public static int rewardDescription = 2131370279;
    public static int rewardIcon = 2131370280;
    public static int rewardTitle = 2131370281;
    public static int secondSignedDayText = 2131370282;
    public static int secondSignedLayout = 2131370283;
    public static int secondTodayLabelText = 2131370284;
    public static int secondTodayLayout = 2131370285;
    public static int secondTodayRewardText = 2131370286;
    public static int secondUnsignedDayText = 2131370287;
    public static int secondUnsignedLayout = 2131370288;
    public static int secondUnsignedRewardText = 2131370289;
    public static int signContinueTitleText = 2131370290;
    public static int signContinueTotalText = 2131370291;
    /**
     * The signStart pairs also follow spelling (First, Fourth, Second, Third), so
     * signStartSecondDayText at 2131370296 is four above signStartFirstDayText at 2131370292, not
     * two. signStartTitleText closes the run at 2131370300.
     */
    public static int signStartFirstDayText = 2131370292;
    public static int signStartFirstRewardText = 2131370293;
    public static int signStartFourthDayText = 2131370294;
    public static int signStartFourthRewardText = 2131370295;
    public static int signStartSecondDayText = 2131370296;
    public static int signStartSecondRewardText = 2131370297;
    public static int signStartThirdDayText = 2131370298;
    public static int signStartThirdRewardText = 2131370299;
    public static int signStartTitleText = 2131370300;
    public static int singlePicImage = 2131370301;
    public static int singlePicSubTitleText = 2131370302;
    public static int singlePicTitleText = 2131370303;
    public static int stateSubtitle = 2131370304;
    public static int stateTitle = 2131370305;
    /**
     * Third-day ids, 2131370306 to 2131370313, keep the same eight-field order as the other days;
     * thirdTodayLayout is 2131370309, the set's start plus 3.
     */
    public static int thirdSignedDayText = 2131370306;
    public static int thirdSignedLayout = 2131370307;
    public static int thirdTodayLabelText = 2131370308;
    public static int thirdTodayLayout = 2131370309;
    public static int thirdTodayRewardText = 2131370310;
    public static int thirdUnsignedDayText = 2131370311;
    public static int thirdUnsignedLayout = 2131370312;
    public static int thirdUnsignedRewardText = 2131370313;
    public static int webBody = 2131370314;
    public static int webHeader = 2131370315;
    public static int webProgress = 2131370316;
    public static int webRefreshLayout = 2131370317;
    /**
     * widgetRoot, at 2131370318, is the highest id in the file and ends the gapless run begun by
     * bookCover.
     */
    public static int widgetRoot = 2131370318;
}
