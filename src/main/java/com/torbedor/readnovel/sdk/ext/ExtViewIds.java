/*
 * Holds two non-final public static ints; a reassignment is visible to every reader.
 */
package com.torbedor.readnovel.sdk.ext;

public abstract class ExtViewIds {
	public static int extTitleViewId = 2131364293;
	public static int extContentViewId = 2131364296;
}
