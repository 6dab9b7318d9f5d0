/*
 * Holds two non-final public static ints; any code may reassign either value.
 */
package com.torbedor.readnovel.sdk.ext;

public abstract class ExtLayouts {
	public static int extItemLayout = 2131559138;
	public static int extFooterLayout = 2131559139;
}
