package com.torbedor.readnovel.common.account;

/**
 * Resource id constant used by the account module.
 */
public abstract class AccountStringIds {

    /**
     * Raw numeric string id. It must match the id built into the app's resources, or lookups
     * resolve to something else.
     */
    public static int stringId = 2131886491;
}
