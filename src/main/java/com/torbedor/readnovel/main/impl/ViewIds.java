/*
 * Holds view resource ids as static int fields. Each binding's bind method reads one field per
 * required child and passes it to ViewBindings.findChildViewById. When that lookup fails, the same
 * value is turned back into a resource name for the error message.
 */
package com.torbedor.readnovel.main.impl;

// View resource ids of this module.
public abstract class ViewIds {
    public static int viewIdLowerA = 2131362199;
    public static int viewIdLowerC0 = 2131364770;
    public static int viewIdLowerE = 2131362651;
    public static int viewIdLowerI = 2131363315;
    public static int viewIdLowerK = 2131363488;
    public static int viewIdLowerL = 2131363489;
    public static int viewIdLowerN = 2131363491;
    public static int viewIdLowerQ = 2131363494;
    public static int viewIdLowerS = 2131363496;
    public static int viewIdLowerU = 2131363498;
    public static int viewIdLowerV = 2131363499;
    public static int viewIdLowerW = 2131363501;
    public static int viewIdLowerX = 2131363504;
    public static int viewIdB = 2131366656;
    public static int viewIdM = 2131366657;
    public static int viewIdQ = 2131366658;
    public static int viewIdR = 2131366659;
    public static int viewIdS = 2131366660;
    public static int viewIdU = 2131366661;
    public static int viewIdV = 2131366662;
    public static int viewIdW = 2131366663;
    public static int viewIdX = 2131366664;
    public static int viewIdY = 2131366665;
    public static int viewIdZ = 2131366666;
    public static int floatBallImage = 2131366667;
        
    /**
     * A binding finds a child only when the inflated layout gives that child the same id value. If
     * a value here stops matching its layout, the matching bind method throws a
     * NullPointerException that names this id.
     */
    public static int ttsPlayerView = 2131363371;
    public static int viewId7f0a065c = 2131363420;
    public static int viewPager = 2131363528;
    /**
     * adGuideButton, rewardGuide, banner and bottomTab are read by FragmentMainBinding, where they
     * become readerOutsideAdGuideFloatButton, rewardTabGuide, rvFloatBall and bottomTabView.
     */
    public static int adGuideButton = 2131363982;
    /**
     * The six review ids have consecutive values, and DialogReviewBinding looks them up in exactly
     * this order.
     */
    public static int reviewIcon = 2131364007;
    public static int reviewAvatar = 2131364008;
    public static int reviewName = 2131364009;
    public static int reviewTime = 2131364010;
    public static int reviewContent = 2131364011;
    public static int reviewLikeCount = 2131364012;
    public static int rewardGuide = 2131364016;
    public static int banner = 2131364040;
    public static int viewId7f0a0913 = 2131364115;
    public static int bottomTab = 2131364225;
    public static int addShelfTip = 2131364293;
    /**
     * welfMessage, welfConfirm, welfCancel, welfTitle, welfContent and welfCloseIcon are looked up
     * by DialogWelfNotifyPermissionBinding in the order title, content, close icon, message,
     * confirm, cancel.
     */
    public static int welfMessage = 2131364358;
    public static int viewId7f0a0a29 = 2131364393;
    public static int viewId7f0a0a2a = 2131364394;
    public static int viewId7f0a0a2b = 2131364395;
    public static int welfConfirm = 2131364408;
    public static int viewId7f0a0a8e = 2131364494;
    public static int viewId7f0a0abb = 2131364539;
    public static int viewId7f0a0b01 = 2131364609;
    public static int viewId7f0a0b02 = 2131364610;
    public static int viewId7f0a0b03 = 2131364611;
    public static int viewId7f0a0b04 = 2131364612;
    public static int viewId7f0a00bc = 2131361980;
    public static int welfCancel = 2131364645;
    public static int welfTitle = 2131362211;
    /**
     * firstView, secondView, firstFrame and secondFrame are the four children that
     * ActivityMainBinding requires.
     */
    public static int firstView = 2131364851;
    public static int welfContent = 2131362278;
    public static int viewId7f0a0bfd = 2131364861;
    /**
     * continueRead and floatLayout are the first two ids FragmentMainBinding checks, so a layout
     * that lacks both reports continueRead.
     */
    public static int continueRead = 2131362398;
    public static int secondView = 2131364866;
    public static int viewId7f0a0267 = 2131362407;
    public static int firstFrame = 2131362582;
    public static int secondFrame = 2131362583;
    public static int floatLayout = 2131362598;
    public static int viewId7f0a0345 = 2131362629;
    public static int welfCloseIcon = 2131362705;
    public static int viewId7f0a04b1 = 2131362993;
    public static int viewId7f0a04d4 = 2131363028;
    /**
     * homeCloseIcon and homeBgImage, in that order, are the children HomePageDialogBinding
     * requires.
     */
    public static int homeCloseIcon = 2131363034;
    public static int viewId7f0a04e4 = 2131363044;
    /**
     * fragmentImageOne to fragmentImageFour become FragmentMainBinding's ivFloatBallClose,
     * ivReaderOutsideAdGuideFloatButtonClose, ivTtsFloatCollapsedLeft and
     * ivTtsFloatCollapsedRight, in that order.
     */
    public static int fragmentImageOne = 2131363103;
    public static int homeBgImage = 2131363110;
    public static int viewId7f0a0527 = 2131363111;
    public static int viewId7f0a052f = 2131363119;
    public static int viewId7f0a053e = 2131363134;
    public static int fragmentImageTwo = 2131363164;
    public static int viewId7f0a058a = 2131363210;
    public static int viewId7f0a058b = 2131363211;
    public static int viewId7f0a058c = 2131363212;
    public static int viewId7f0a058d = 2131363213;
    public static int fragmentImageThree = 2131363235;
    public static int fragmentImageFour = 2131363236;
}
