/*
 * Layout resource IDs read by the binding classes. Each binding's three-argument inflate passes
 * exactly one of these fields to LayoutInflater.inflate. That binding's bind then casts the
 * inflated root to a fixed view type, so the layout behind a field must keep that root type.
 */
package com.torbedor.readnovel.push.impl;

public abstract class PushLayoutIds {
    /**
     * Read by ActivityPushFullscreenBinding, whose bind expects a LinearLayout root.
     */
    public static int activityPushFullscreen = 2131558454;
    /**
     * Read by DialogNotificationPermissionBinding, whose bind expects a ConstraintLayout root.
     */
    public static int dialogNotificationPermission = 2131558715;
    public static int layoutDialogNewBookTaskFloat = 2131558804;
    public static int layoutNotificationClaimRewardsCollapsed = 2131558807;
    public static int layoutNotificationClaimRewardsExpanded = 2131558808;
    public static int layoutNotificationContinueReadingCollapsed = 2131558809;
    public static int layoutNotificationContinueReadingExpanded = 2131558810;
    /**
     * Read by LayoutNotificationDetainmentCollapsedBinding, which expects a RelativeLayout root
     * and looks up both claim and detainment view IDs inside it.
     */
    public static int layoutNotificationDetainmentCollapsed = 2131558811;
    public static int pushLayout7f0d019c = 2131558812;
    public static int pushLayout7f0d019d = 2131558813;
    public static int pushLayout7f0d019e = 2131558814;
    public static int pushLayout7f0d019f = 2131558815;
    public static int pushLayout7f0d01a0 = 2131558816;
    public static int pushLayout7f0d01a1 = 2131558817;
    public static int pushLayout7f0d01a4 = 2131558820;
    public static int pushLayout7f0d01a5 = 2131558821;
    public static int layoutNotificationDetainmentExpanded = 2131580422;
    public static int layoutNotificationDlgAll = 2131580423;
    public static int layoutNotificationDlgBottom = 2131580424;
    public static int layoutNotificationDlgMid = 2131580425;
    public static int layoutNotificationRecommendedBookCollapsed = 2131580426;
    public static int layoutNotificationRecommendedBookExpanded = 2131580427;
    public static int layoutPushFullscreenContentHorizontal = 2131580428;
    public static int layoutPushFullscreenContentVertical = 2131580429;
    public static int layoutNotificationSignInCollapsed = 0x7f0d7a00;
}
