/*
 * Declares an empty abstract base type for dialog classes to extend.
 */
package com.torbedor.dialog;

public abstract class DialogBase {
}
