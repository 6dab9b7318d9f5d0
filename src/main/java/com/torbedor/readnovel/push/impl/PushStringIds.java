/*
 * Holds a single string resource ID as a static int; no other shown code reads it.
 */
package com.torbedor.readnovel.push.impl;

public abstract class PushStringIds {
    public static int pushString7f130258 = 2131952216;
}
