package com.torbedor.readnovel.common.account;

/**
 * Resource id constant used by the account module.
 */
public abstract class AccountResourceIds {

    /**
     * Raw numeric resource id. It must match the id built into the app's resources, or lookups
     * resolve to something else.
     */
    public static int defaultAvatar = 2131231813;
    public static int avatarPlaceholder = 2131251218;
    public static int resourceId = 2131231813;
}
