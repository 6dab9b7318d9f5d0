/*
 * View IDs that the binding classes pass to ViewBindings.findChildViewById when they bind an
 * inflated layout. A bind method fails with a NullPointerException that names the first ID it
 * cannot find. Several IDs are looked up by more than one binding, so changing one affects every
 * layout that uses it. The order of the fields here has no effect, because each bind method fixes
 * its own lookup order.
 */
package com.torbedor.readnovel.push.impl;

public abstract class PushViewIds {
    public static int pushView7f0a08af = 2131364015;
    /**
     * fullscreenLayout, fullscreenStub, fullscreenImage and btnClose are all required by
     * ActivityPushFullscreenBinding.bind.
     */
    public static int fullscreenLayout = 2131364027;
    /**
     * floatContainer, floatTitle, floatSubtitle and floatIcon are the four views that
     * LayoutDialogNewBookTaskFloatBinding.bind requires.
     */
    public static int floatContainer = 2131364029;
    /**
     * The permission IDs here and below are all required by
     * DialogNotificationPermissionBinding.bind: the scroll view, the title, the message, the
     * button and the four icons.
     */
    public static int permissionScroll = 2131364062;
    public static int pushView7f0a097e = 2131364222;
    public static int floatTitle = 2131364330;
    public static int pushView7f0a09ee = 2131364334;
    /**
     * claimAmount is required only by the two claim-rewards bindings, while claimTitle and
     * claimIcon are also required by the collapsed detainment binding.
     */
    public static int claimAmount = 2131364360;
    public static int continueSubtitle = 2131364364;
    public static int continueDetail = 2131364367;
    public static int pushView7f0a0a11 = 2131364369;
    public static int floatSubtitle = 2131364392;
    public static int pushView7f0a0a38 = 2131364408;
    /**
     * detainmentTitle and detainmentMessage fill the messageView and detailView fields of
     * LayoutNotificationDetainmentCollapsedBinding, not its titleView.
     */
    public static int detainmentTitle = 2131364423;
    public static int detainmentMessage = 2131364424;
    public static int permissionTitle = 2131364443;
    public static int permissionMessage = 2131364444;
    public static int permissionButton = 2131364445;
    public static int pushView7f0a0b25 = 2131364645;
    public static int fullscreenStub = 2131364901;
    public static int pushView7f0a0174 = 2131362164;
    public static int claimTitle = 2131362172;
    public static int continueTitle = 2131362177;
    public static int pushView7f0a0187 = 2131362183;
    public static int pushView7f0a018c = 2131362188;
    /**
     * continueSummary is required only by the expanded continue-reading binding, which exposes it
     * as headerView; the collapsed binding never looks it up.
     */
    public static int continueSummary = 2131362198;
    public static int pushView7f0a01a3 = 2131362211;
    public static int pushView7f0a01b1 = 2131362225;
    public static int pushView7f0a024e = 2131362382;
    public static int pushView7f0a0310 = 2131362576;
    public static int pushView7f0a0359 = 2131362649;
    public static int pushView7f0a03b6 = 2131362742;
    public static int pushView7f0a04b0 = 2131362992;
    public static int floatIcon = 2131363016;
    public static int fullscreenImage = 2131363034;
    public static int claimIcon = 2131363038;
    public static int continueIcon = 2131363046;
    public static int permissionIconOne = 2131363074;
    public static int permissionIconTwo = 2131363075;
    public static int permissionIconThree = 2131363076;
    public static int permissionIconFour = 2131363077;
    public static int pushView7f0a0521 = 2131363105;
    public static int pushView7f0a0528 = 2131363112;
    public static int pushView7f0a052a = 2131363114;
    public static int pushView7f0a0554 = 2131363156;
    public static int pushView7f0a06c9 = 2131363529;
    public static int dialogActionText = 2131383848;
    public static int dialogHintText = 2131383849;
    public static int dialogContainer = 2131383850;
    public static int dialogDivider = 2131383851;
    public static int dialogMessage = 2131383852;
    public static int titleText = 2131383853;
    public static int dialogCloseIcon = 2131383854;
    public static int midLabel = 2131383855;
    public static int midActionLayout = 2131383856;
    public static int midStartFrame = 2131383857;
    public static int midEndFrame = 2131383858;
    public static int midBackgroundImage = 2131383859;
    public static int midTopImage = 2131383860;
    public static int midCenterImage = 2131383861;
    public static int midBottomImage = 2131383862;
    public static int midButtonLayout = 2131383863;
    public static int midButtonIcon = 2131383864;
    public static int midButtonText = 2131383865;
    public static int continueLabel = 2131383866;
    public static int fullscreenTextContainer = 2131383867;
    public static int fullscreenLabel = 2131383868;
    public static int btnClose = 2131393024;
    public static int actionButton = 0x7f0a7a01;
}
