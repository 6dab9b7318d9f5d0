/*
 * Declares an empty abstract class that defines no fields or methods.
 */
package com.torbedor.readnovel.push.impl.manager;

public abstract class PushManagerDelegate {
}
