/*
 * Empty abstract class declaring no members; it can only be instantiated through a subclass.
 */
package com.torbedor.permission.impl;

public abstract class PermissionHandlerBase {

}
